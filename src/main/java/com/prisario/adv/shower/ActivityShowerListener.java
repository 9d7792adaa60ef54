/*
 * Ends an ActivityShower's flow from the ad's own open and close events.
 */
package com.prisario.adv.shower;

import com.prisario.adv.ads.AdStateListener;

class ActivityShowerListener implements AdStateListener {
   final ActivityShower owner;
   ActivityShowerListener(ActivityShower shower) {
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
      // Cancelling the timeout stops ShowTimeout from running the callback a second time.
      owner.handler.removeCallbacks(owner.timeoutTask);
      if(owner.callback != null) {
         owner.callback.run();
      }

      // The closed flag means that open and close together finish the activity only once.
      if(!owner.closed && owner.finishOnClose && owner.activity != null) {
         owner.closed = true;
         if(!owner.activity.isFinishing() && !owner.activity.isDestroyed()) {
            owner.activity.finish();
         }
      }

   }

   @Override
   public void onAdOpened() {
      // On open the activity finishes behind the ad, but the callback waits until the ad closes.
      if(!owner.closed && owner.finishOnClose && owner.activity != null) {
         owner.closed = true;
         if(!owner.activity.isFinishing() && !owner.activity.isDestroyed()) {
            owner.activity.finish();
         }
      }

      owner.handler.removeCallbacks(owner.timeoutTask);
   }
}
