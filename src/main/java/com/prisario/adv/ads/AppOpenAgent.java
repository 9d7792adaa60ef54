/*
 * Loads an app open ad through the SDK and shows it full screen over a given activity. The load
 * callback stores the ad in appOpenAd, which showAd needs and destroy clears.
 */
package com.prisario.adv.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.prisario.adv.request.AdConfig;
import com.lb.library.LogUtil;
import app.util.Helpers;

public class AppOpenAgent extends BaseAd {
   /**
    * Set only by AppOpenLoadCallback when a load succeeds; it stays null after a failure, so
    * showAd then returns false.
    */
   AppOpenAd appOpenAd;

   protected AppOpenAgent(final Context context, final String groupName, final String admobId, final int admobIdIndex, final int idCount) {
      super(context, groupName, admobId, admobIdIndex, idCount);
   }

   @Override
   protected void loadAd2(String admobId) {
      // The load is asynchronous: its result arrives in AppOpenLoadCallback, not here.
      AppOpenAd.load(this.getContext(), admobId, AdConfig.buildAdRequest(), new AppOpenLoadCallback(this));
      if (LogUtil.DEBUG) {
         Log.v("AppOpenAdAgent", Helpers.newBuilder("loadAdByOrder:").append(this.toString()).toString());
      }
   }

   @Override
   protected boolean showAd(Activity activity) {
      // A null activity or an ad that never loaded gives false.
      if (this.appOpenAd != null && activity != null) {
         // The callback goes on before show so that the shown, dismissed and failed-to-show events
         // reach the agent's listener.
         this.appOpenAd.setFullScreenContentCallback(new AppOpenContentCallback(this));
         this.appOpenAd.show(activity);
         return true;
      }
      return false;
   }

   @Override
   public int getType() {
      // 6 is the app open format in the numbering that RequestBuilder.typeOf and AdmobIdGroup use.
      return 6;
   }

   @Override
   protected void destroy() {
      if (this.appOpenAd != null) {
         this.appOpenAd.setFullScreenContentCallback(null);
         this.appOpenAd = null;
      }
   }
}
