/*
 * Turns the app open ad's full-screen events into the two listener calls an agent knows: opened
 * when it shows, closed when it is dismissed or fails to show.
 */
package com.prisario.adv.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Maps full-screen events of the app open ad to the agent's shared listener.
 */
class AppOpenContentCallback extends FullScreenContentCallback {
   final AppOpenAgent agent;

   AppOpenContentCallback(final AppOpenAgent agent) {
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
      // A failed show counts as a close, so whatever waits for the close still goes on.
      this.agent.adListener.onAdClosed();
   }

   @Override
   public void onAdShowedFullScreenContent() {
      super.onAdShowedFullScreenContent();
      this.agent.adListener.onAdOpened();
   }
}
