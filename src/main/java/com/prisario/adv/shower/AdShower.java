/*
 * Base for the strategies that decide whether and how an interstitial is shown.
 */
package com.prisario.adv.shower;

import com.prisario.adv.ads.InterstitialAgent;

public abstract class AdShower {
   public abstract void show(InterstitialAgent agent, boolean flag);

   public abstract boolean canShow();
}
