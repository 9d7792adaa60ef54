/*
 * Receives BaseAd's load result, use, open and close events as they happen.
 */
package com.prisario.adv.ads;

public interface AdStateListener {
   void onAdLoaded(boolean loaded);

   void onAdUsed();

   void onAdOpened();

   void onAdClosed();
}
