/*
 * Rewarded variant of BaseAd. RewardedLoadCallback stores the loaded RewardedAd on this agent, and
 * showAd presents it over an activity with RewardedContentCallback for open and close and
 * RewardListener for the reward. Those callbacks write rewardState, which becomes 1 when the ad is
 * shown and 2 when the reward is earned.
 */
package com.prisario.adv.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.prisario.adv.request.AdConfig;
import com.lb.library.LogUtil;
import app.util.Helpers;

public class RewardAgent extends BaseAd {
   // 1 once the ad was shown, 2 once the reward was earned
   int rewardState;
   /**
    * Set by RewardedLoadCallback when loading succeeds; cleared by destroy.
    */
   RewardedAd rewardedAd;

   protected RewardAgent(final Context context, final String groupName, final String admobId, final int admobIdIndex, final int idCount) {
      super(context, groupName, admobId, admobIdIndex, idCount);
   }

   @Override
   protected void loadAd2(String admobId) {
      RewardedAd.load(this.getContext(), admobId, AdConfig.buildAdRequest(), new RewardedLoadCallback(this));
      if (LogUtil.DEBUG) {
         Log.v("RewardAdAgent", Helpers.newBuilder("loadAdByOrder:").append(this.toString()).toString());
      }
   }

   @Override
   public int getType() {
      return 5;
   }

   @Override
   protected boolean showAd(Activity activity) {
      if (LogUtil.DEBUG) {
         Log.e("RewardAdAgent", "showAd:11111");
      }

      // A null activity makes the show fail, so showNoActivity never shows this type.
      if (this.rewardedAd != null && activity != null) {
         if (LogUtil.DEBUG) {
            Log.e("RewardAdAgent", "showAd:2222");
         }

         this.rewardedAd.setFullScreenContentCallback(new RewardedContentCallback(this));
         this.rewardedAd.show(activity, new RewardListener(this));
         return true;
      }

      return false;
   }

   @Override
   protected void destroy() {
      if (this.rewardedAd != null) {
         // Detaches the content callback so events after release do not reach this agent.
         this.rewardedAd.setFullScreenContentCallback(null);
         this.rewardedAd = null;
      }

   }
}
