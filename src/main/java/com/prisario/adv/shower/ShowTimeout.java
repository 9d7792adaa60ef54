/*
 * Ends an ActivityShower's flow when no ad event arrives in time or there is no ad. It detaches
 * the close listener so a late close cannot rerun the flow, runs the callback, and uses the shared
 * closed flag so the activity is finished at most once.
 */
package com.prisario.adv.shower;

class ShowTimeout implements Runnable {
    final ActivityShower owner;

    ShowTimeout(ActivityShower shower) {
        owner = shower;
    }

    @Override
    public void run() {
        if (owner.pendingAd != null) {
            owner.pendingAd.removeListener(owner.closeListener);
        }
        if (owner.callback != null) {
            owner.callback.run();
        }
        if (!owner.closed && owner.finishOnClose && owner.activity != null) {
            owner.closed = true;
            if (!owner.activity.isFinishing() && !owner.activity.isDestroyed()) {
                owner.activity.finish();
            }
        }
    }
}
