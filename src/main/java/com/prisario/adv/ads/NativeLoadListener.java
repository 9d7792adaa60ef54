package com.prisario.adv.ads;

import android.app.Activity;

import com.google.android.gms.ads.nativead.NativeAd;

class NativeLoadListener implements NativeAd.OnNativeAdLoadedListener {
   final NativeAgent agent;

   @Override
   public void onNativeAdLoaded(NativeAd nativeAd) {
      // The ad is stored before notifyLoaded so that showAd can find it.
      this.agent.nativeAd = nativeAd;
      this.agent.notifyLoaded(true);
      // Show at once when a container is already waiting for the ad
      if (this.agent.container != null) {
         this.agent.show((Activity)null);
      }

   }

   NativeLoadListener(final NativeAgent nativeAgent) {
      this.agent = nativeAgent;
   }
}
