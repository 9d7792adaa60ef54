/*
 * Loads a banner into a new AdView and shows it by moving that view into the container. getAdSize
 * is the hook for another size. destroy takes the view off any parent, destroys it and drops both
 * the view and the container.
 */
package com.prisario.adv.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prisario.adv.request.AdConfig;
import com.lb.library.LogUtil;
import app.util.Helpers;

/**
 * A banner: the ad view loads on its own and is shown by putting it into the container.
 */
public class BannerAgent extends BaseAd {
   /**
    * Nothing in this class sets it; showAd returns false while it is null, and destroy clears it.
    */
   protected ViewGroup container;
   AdView adView;

   protected BannerAgent(final Context context, final String groupName, final String admobId, final int admobIdIndex, final int idCount) {
      super(context, groupName, admobId, admobIdIndex, idCount);
   }

   protected AdSize getAdSize() {
      return AdSize.BANNER;
   }

   @Override
   protected void loadAd2(String admobId) {
      this.adView = new AdView(this.getContext());
      this.adView.setAdSize(this.getAdSize());
      this.adView.setAdUnitId(admobId);
      // The listener is attached before loadAd so that the load result reaches the agent.
      this.adView.setAdListener(this.adListener);
      this.adView.loadAd(AdConfig.buildAdRequest());
      if (LogUtil.DEBUG) {
         Log.v("BannerAdAgent", Helpers.newBuilder("loadAdByOrder:").append(this.toString()).toString());
      }
   }

   @Override
   protected boolean showAd(Activity activity) {
      // The activity is ignored; the banner needs a container and its view.
      if (this.container != null && this.adView != null) {
         // A view can have only one parent and addView throws otherwise, so the banner is first
         // taken off any earlier container.
         if (this.adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.adView.getParent()).removeView(this.adView);
         }
         // Clearing the container first leaves the banner as its only child.
         this.container.removeAllViews();
         this.container.addView(this.adView);
         return true;
      }
      return false;
   }

   @Override
   public int getType() {
      return 1;
   }

   @Override
   protected void destroy() {
      if (this.adView != null) {
         if (this.adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.adView.getParent()).removeView(this.adView);
         }
         this.adView.destroy();
         this.adView = null;
      }
      this.container = null;
   }
}
