/*
 * Receives the interstitial load result. On success it stores the ad on the agent before
 * forwarding, so showAd finds it once the load is reported; a failure goes to the adListener with
 * the SDK error.
 */
package com.prisario.adv.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {
   final InterstitialAgent agent;

   @Override
   public void onAdLoaded(InterstitialAd interstitialAd) {
      super.onAdLoaded(interstitialAd);
      this.agent.interstitialAd = interstitialAd;
      this.agent.adListener.onAdLoaded();
   }

   InterstitialLoadCallback(final InterstitialAgent agent) {
      this.agent = agent;
   }

   @Override
   public void onAdFailedToLoad(LoadAdError error) {
      super.onAdFailedToLoad(error);
      this.agent.adListener.onAdFailedToLoad(error);
   }
}
