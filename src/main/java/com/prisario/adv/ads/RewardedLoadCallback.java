/*
 * Receives the rewarded ad load result. On success it stores the ad on the agent before
 * forwarding, so showAd finds it once the load is reported; a failure goes to the adListener with
 * the SDK error.
 */
package com.prisario.adv.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

class RewardedLoadCallback extends RewardedAdLoadCallback {
   final RewardAgent agent;

   @Override
   public void onAdLoaded(RewardedAd rewardedAd) {
      super.onAdLoaded(rewardedAd);
      this.agent.rewardedAd = rewardedAd;
      this.agent.adListener.onAdLoaded();
   }

   RewardedLoadCallback(final RewardAgent agent) {
      this.agent = agent;
   }

   @Override
   public void onAdFailedToLoad(LoadAdError error) {
      super.onAdFailedToLoad(error);
      this.agent.adListener.onAdFailedToLoad(error);
   }
}
