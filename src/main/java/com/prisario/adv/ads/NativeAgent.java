/*
 * Native variant of BaseAd that loads through an AdLoader, with video starting unmuted, and
 * renders into a NativeAdsContainer given by setContainer. NativeLoadListener stores the loaded ad
 * and, when a container is already set, shows it at once; otherwise a later show binds it. A
 * failed load, or destroy, empties the container and destroys the native ad.
 */
package com.prisario.adv.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.request.AdConfig;
import com.lb.library.LogUtil;
import app.util.Helpers;

public class NativeAgent extends BaseAd {
   private AdLoader adLoader;
   NativeAd nativeAd;
   NativeAdsContainer container;

   @Override
   protected void notifyLoaded(final boolean loaded) {
      super.notifyLoaded(loaded);
      if (!loaded) {
         if (this.container != null) {
            this.container.removeAllViews();
            this.container = null;
         }

         if (this.nativeAd != null) {
            this.nativeAd.destroy();
            this.nativeAd = null;
         }
      }

   }

   public NativeAgent(final Context context, final String groupName, final String admobId, final int admobIdIndex, final int idCount) {
      super(context, groupName, admobId, admobIdIndex, idCount);
   }

   public void setContainer(final NativeAdsContainer container) {
      this.container = container;
   }

   @Override
   protected void loadAd2(String admobId) {
      // The shared adListener is passed to the loader, so SDK events such as a load failure reach
      // it directly.
      this.adLoader = (new AdLoader.Builder(this.getContext(), admobId)).forNativeAd(new NativeLoadListener(this)).withNativeAdOptions((new NativeAdOptions.Builder()).setVideoOptions((new VideoOptions.Builder()).setStartMuted(false).build()).build()).withAdListener(this.adListener).build();
      this.adLoader.loadAd(AdConfig.buildAdRequest());
      if (LogUtil.DEBUG) {
         Log.v("NativeAdAgent", Helpers.newBuilder("loadAdByOrder:").append(this.toString()).toString());
      }

   }

   @Override
   protected boolean showAd(Activity activity) {
      if (this.container != null && this.nativeAd != null) {
         if (LogUtil.DEBUG) {
            Log.v("NativeAdAgent", "showAd succeed!");
         }

         this.container.bindNativeAd(this.nativeAd);
         return true;
      } else {
         if (LogUtil.DEBUG) {
            Log.v("NativeAdAgent", "showAd failed!");
         }

         return false;
      }
   }

   @Override
   public int getType() {
      return 4;
   }

   @Override
   protected void onRelease() {
      if (this.container != null) {
         this.container.onAdClosed();
      }

   }

   @Override
   protected void destroy() {
      if (this.container != null) {
         this.container.removeAllViews();
         this.container = null;
      }

      if (this.nativeAd != null) {
         this.nativeAd.destroy();
         this.nativeAd = null;
      }

   }
}
