/*
 * Forwards an interstitial's full-screen events to the agent's adListener. A failed show is
 * handled the same as a dismissal, so both end the ad as closed.
 */
package com.prisario.adv.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialContentCallback extends FullScreenContentCallback {
   final InterstitialAgent agent;

   InterstitialContentCallback(final InterstitialAgent agent) {
      this.agent = agent;
   }

   @Override
   public void onAdDismissedFullScreenContent() {
      super.onAdDismissedFullScreenContent();
      this.agent.adListener.onAdClosed();
   }

   @Override
   public void onAdFailedToShowFullScreenContent(AdError error) {
      super.onAdFailedToShowFullScreenContent(error);
      this.agent.adListener.onAdClosed();
   }

   @Override
   public void onAdShowedFullScreenContent() {
      super.onAdShowedFullScreenContent();
      this.agent.adListener.onAdOpened();
   }
}
