package com.prisario.adv.option;

import android.app.Activity;

import com.prisario.adv.request.RequestConfig;
import com.prisario.adv.shower.ActivityShower;

/**
 * The entry ad's show options, as the welcome screen passes them to AdManager.showAd: the
 * ActivityShower job (at most once per process, a 3 s fallback, the callback run on every path)
 * with forceShow, which lets the entry ad show again in the same process. A launch with
 * "hideEnterAd" shows none.
 */
public class AdShowOptions extends ActivityShower {
   private boolean forceShow;

   public AdShowOptions(Activity activity) {
      super(activity);
   }

   public AdShowOptions setForceShow(boolean forceShow) {
      this.forceShow = forceShow;
      return this;
   }

   @Override
   public boolean canShow() {
      return !RequestConfig.isHideEnterAd() && (this.forceShow ? isEnabled() : super.canShow());
   }
}
