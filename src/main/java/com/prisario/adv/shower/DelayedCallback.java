/*
 * Runs once the exit ad has closed and the delay has passed. It dismisses progress dialogs, marks
 * the exit ad as shown so later exit requests skip it, and calls the exit shower's close callback.
 */
package com.prisario.adv.shower;

import com.prisario.adv.request.AdConfig;
import com.prisario.adv.ratebar.CustomProgressDialog;

class DelayedCallback implements Runnable {
   final ExitCloseListener owner;
   DelayedCallback(ExitCloseListener listener) {
      owner = listener;
   }

   @Override
   public void run() {
      CustomProgressDialog.dismissAll();
      AdConfig.setExitAdShown(true);
      if(owner.owner.closeCallback != null) {
         owner.owner.closeCallback.run();
      }

   }
}
