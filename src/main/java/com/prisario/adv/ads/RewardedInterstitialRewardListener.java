/*
 * Sets the agent's rewardState to 2 when the SDK reports that the user earned the reward of a
 * rewarded interstitial; the reward item itself is not read.
 */
package com.prisario.adv.ads;

import android.util.Log;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.lb.library.LogUtil;

class RewardedInterstitialRewardListener implements OnUserEarnedRewardListener {
   final RewardedInterstitialAgent agent;

   @Override
   public void onUserEarnedReward(RewardItem rewardItem) {
      if (LogUtil.DEBUG) {
         Log.e("RewardAdAgent", "onUserEarnedReward:");
      }

      this.agent.rewardState = 2;
   }

   RewardedInterstitialRewardListener(final RewardedInterstitialAgent agent) {
      this.agent = agent;
   }
}
