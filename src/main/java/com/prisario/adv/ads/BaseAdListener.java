package com.prisario.adv.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * The one SDK listener of each agent: its load, open and close callbacks drive the agent's state
 * machine.
 */
class BaseAdListener extends AdListener {
   private final BaseAd ad;

   BaseAdListener(BaseAd ad) {
      this.ad = ad;
   }

   @Override
   public void onAdLoaded() {
      this.ad.notifyLoaded(true);
   }

   @Override
   public void onAdFailedToLoad(LoadAdError error) {
      this.ad.notifyLoaded(false);
   }

   @Override
   public void onAdOpened() {
      this.ad.notifyOpened();
   }

   @Override
   public void onAdClosed() {
      this.ad.notifyClosed();
   }
}
