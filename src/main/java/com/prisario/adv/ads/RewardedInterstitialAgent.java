/*
 * Rewarded interstitial variant of BaseAd. RewardedInterstitialLoadCallback stores the loaded ad
 * on this agent, and showAd presents it over an activity with RewardedInterstitialContentCallback
 * for open and close and RewardedInterstitialRewardListener for the reward. Those callbacks write
 * rewardState, which becomes 1 when the ad is shown and 2 when the reward is earned.
 */
package com.prisario.adv.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.prisario.adv.request.AdConfig;
import com.lb.library.LogUtil;
import app.util.Helpers;

public class RewardedInterstitialAgent extends BaseAd {
   /**
    * Set by RewardedInterstitialLoadCallback when loading succeeds; cleared by destroy.
    */
   RewardedInterstitialAd rewardedInterstitialAd;
   // 1 once the ad was shown, 2 once the reward was earned
   int rewardState;

   protected RewardedInterstitialAgent(final Context context, final String groupName, final String admobId, final int admobIdIndex, final int idCount) {
      super(context, groupName, admobId, admobIdIndex, idCount);
   }

   @Override
   protected void loadAd2(String admobId) {
      RewardedInterstitialAd.load(this.getContext(), admobId, AdConfig.buildAdRequest(), new RewardedInterstitialLoadCallback(this));
      if (LogUtil.DEBUG) {
         // Logs under the same tag as RewardAgent, so lines from both types appear together.
         Log.v("RewardAdAgent", Helpers.newBuilder("loadAdByOrder:").append(this.toString()).toString());
      }
   }

   @Override
   protected boolean showAd(Activity activity) {
      if (LogUtil.DEBUG) {
         Log.e("RewardAdAgent", "showAd:11111");
      }

      // A null activity makes the show fail, so showNoActivity never shows this type.
      if (this.rewardedInterstitialAd != null && activity != null) {
         if (LogUtil.DEBUG) {
            Log.e("RewardAdAgent", "showAd:2222");
         }

         this.rewardedInterstitialAd.setFullScreenContentCallback(new RewardedInterstitialContentCallback(this));
         this.rewardedInterstitialAd.show(activity, new RewardedInterstitialRewardListener(this));
         return true;
      } else {
         return false;
      }
   }

   @Override
   public int getType() {
      return 7;
   }

   @Override
   protected void destroy() {
      if (this.rewardedInterstitialAd != null) {
         // Detaches the content callback so events after release do not reach this agent.
         this.rewardedInterstitialAd.setFullScreenContentCallback(null);
         this.rewardedInterstitialAd = null;
      }

   }
}
