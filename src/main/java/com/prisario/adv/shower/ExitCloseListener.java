/*
 * Follows the exit interstitial for an ExitShower. When the ad opens and a delay is set, a leaving
 * dialog is shown. When it closes, DelayedCallback is posted after delayMs and dismisses that
 * dialog.
 */
package com.prisario.adv.shower;

import com.prisario.adv.ads.AdStateListener;
import com.prisario.adv.ratebar.CustomProgressDialog;

class ExitCloseListener implements AdStateListener {
   final ExitShower owner;

   ExitCloseListener(ExitShower shower) {
      owner = shower;
   }

   @Override
   public void onAdUsed() {
   }

   @Override
   public void onAdLoaded(boolean loaded) {
   }

   @Override
   public void onAdClosed() {
      owner.handler.postDelayed(new DelayedCallback(ExitCloseListener.this), owner.delayMs);
   }

   @Override
   public void onAdOpened() {
      if(owner.delayMs > 0) {
         CustomProgressDialog.showLeaveDialog(owner.activity, owner.interstitialEnabled);
      }

   }
}
