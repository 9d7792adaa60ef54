/*
 * Forwards a rewarded interstitial's full-screen events to the agent's adListener, with a failed
 * show counted as a close. The shown event sets rewardState to 1 before forwarding, so anything
 * reached through the open already sees it.
 */
package com.prisario.adv.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class RewardedInterstitialContentCallback extends FullScreenContentCallback {
   final RewardedInterstitialAgent agent;

   RewardedInterstitialContentCallback(final RewardedInterstitialAgent agent) {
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
      this.agent.rewardState = 1;
      this.agent.adListener.onAdOpened();
   }
}
