/*
 * Sets the agent's rewardState to 2 when the SDK reports that the user earned the reward; the
 * reward item itself is not read.
 */
package com.prisario.adv.ads;

import android.util.Log;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.lb.library.LogUtil;

class RewardListener implements OnUserEarnedRewardListener {
   final RewardAgent agent;

   RewardListener(final RewardAgent agent) {
      this.agent = agent;
   }

   @Override
   public void onUserEarnedReward(RewardItem rewardItem) {
      if (LogUtil.DEBUG) {
         Log.e("RewardAdAgent", "onUserEarnedReward:");
      }

      this.agent.rewardState = 2;
   }
}
