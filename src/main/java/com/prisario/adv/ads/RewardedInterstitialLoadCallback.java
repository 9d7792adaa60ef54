/*
 * Receives the rewarded interstitial load result. On success it stores the ad on the agent before
 * forwarding, so showAd finds it once the load is reported; a failure goes to the adListener with
 * the SDK error.
 */
package com.prisario.adv.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

class RewardedInterstitialLoadCallback extends RewardedInterstitialAdLoadCallback {
   final RewardedInterstitialAgent agent;

   @Override
   public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
      super.onAdLoaded(rewardedInterstitialAd);
      this.agent.rewardedInterstitialAd = rewardedInterstitialAd;
      this.agent.adListener.onAdLoaded();
   }

   RewardedInterstitialLoadCallback(final RewardedInterstitialAgent agent) {
      this.agent = agent;
   }

   @Override
   public void onAdFailedToLoad(LoadAdError error) {
      super.onAdFailedToLoad(error);
      this.agent.adListener.onAdFailedToLoad(error);
   }
}
