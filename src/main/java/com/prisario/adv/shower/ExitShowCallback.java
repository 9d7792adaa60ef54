/*
 * Continues the exit flow after the rate dialog reports back, and does so only when eventCb is
 * true. The exit ad is shown directly when the shower is disabled, native is off, or there was no
 * network when this callback was created. Otherwise the exit dialog opens with the shower's force,
 * cancelable and close-callback settings.
 */
package com.prisario.adv.shower;

import com.prisario.adv.ads.InterstitialAgent;
import com.prisario.adv.ratebar.ExitDialog;
import com.prisario.adv.ratebar.OnRateListener;

class ExitShowCallback implements OnRateListener {
   final boolean allowed;
   final ExitShower shower;
   final InterstitialAgent adContent;
   ExitShowCallback(ExitShower shower, boolean allowed, InterstitialAgent adContent) {
      this.shower = shower;
      this.allowed = allowed;
      this.adContent = adContent;
   }

   @Override
   public void onRated(boolean rated, boolean eventCb) {
      if(eventCb) {
         if(shower.disabled || !shower.nativeEnabled || !allowed) {
            shower.showAd(adContent);
            return;
         }

         ExitDialog.showExitDialog(shower.activity, shower.forceShow, false, shower.closeCallback);
         ExitDialog.setCancelableIfShowing(shower.cancelable);
      }

   }
}
