/*
 * Interstitial variant of BaseAd. It loads an SDK InterstitialAd through InterstitialLoadCallback,
 * which stores the ad on this agent, then shows it over an activity with
 * InterstitialContentCallback attached, so open and close reach the shared adListener.
 */
package com.prisario.adv.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.prisario.adv.request.AdConfig;
import com.lb.library.LogUtil;
import app.util.Helpers;

public class InterstitialAgent extends BaseAd {
   /**
    * Package-private so the load callback can store the loaded ad; null until loaded and again
    * after destroy.
    */
   InterstitialAd interstitialAd;

   protected InterstitialAgent(final Context context, final String groupName, final String admobId, final int admobIdIndex, final int idCount) {
      super(context, groupName, admobId, admobIdIndex, idCount);
   }

   @Override
   protected void loadAd2(String admobId) {
      InterstitialAd.load(this.getContext(), admobId, AdConfig.buildAdRequest(), new InterstitialLoadCallback(this));
      if (LogUtil.DEBUG) {
         Log.v("InterstitalAdAgent", Helpers.newBuilder("loadAdByOrder:").append(this.toString()).toString());
      }

   }

   @Override
   protected boolean showAd(Activity activity) {
      // A null activity makes the show fail, so showNoActivity never works for this type.
      if (this.interstitialAd != null && activity != null) {
         this.interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(this));
         this.interstitialAd.show(activity);
         AdConfig.recordAdShown(1);
         return true;
      } else {
         return false;
      }
   }

   @Override
   public int getType() {
      return 2;
   }

   @Override
   protected void destroy() {
      if (this.interstitialAd != null) {
         // Detaching the callback stops later full-screen events from reaching this released
         // agent.
         this.interstitialAd.setFullScreenContentCallback(null);
         this.interstitialAd = null;
      }

   }
}
