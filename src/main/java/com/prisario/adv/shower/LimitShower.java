/*
 * Limits how often an interstitial is shown by counting shows since the last ad opened or was
 * used. The counter is static, so every LimitShower shares it. It starts at -1, meaning no ad yet,
 * and resets to 0 when an ad opens or is used. The limit comes from AdvPreferences for this
 * placement and slot, seeded with 5 for the "main" slot and 3 otherwise.
 */
package com.prisario.adv.shower;

import android.app.Activity;
import android.util.Log;

import com.prisario.adv.AdManager;
import com.prisario.adv.ads.InterstitialAgent;
import com.prisario.adv.limit.AdvPreferences;
import com.prisario.adv.request.AdConfig;
import com.lb.library.LogUtil;

public class LimitShower extends DefaultShower {
   private static int showCount = -1;
   private boolean enabled = true;
   private int maxCount;
   private String placement;
   private String adSlot;
   
   @Override
   public void onAdUsed() {
      super.onAdUsed();
      showCount = 0;
   }

   @Override
   public boolean canShow() {
      if(LogUtil.DEBUG) {
         StringBuilder sb = new StringBuilder("sIntervalCount:");
         sb.append(showCount);
         sb.append(" max:");
         sb.append(this.computeMaxCount());
         Log.v("LimitShower", sb.toString());
      }

      // Example with a limit of 3: counts 0, 1 and 2 return false, and 3 or more return true. At
      // -1 the answer is true unless the first show is limited, in which case -1 is below 3 and
      // the result is false.
      boolean enabled = this.enabled;
      if(enabled) {
         check: {
            // Before the first show the interval only applies when configured so
            if(showCount < 0) {
               // A missing AdManager instance throws NullPointerException before the config is
               // read.
               if(AdManager.getInstance() == null) {
                  throw new NullPointerException();
               }
               if(!AdConfig.isFirstShowLimited()) {
                  break check;
               }
            }
            if(showCount < this.computeMaxCount()) {
               return false;
            }
         }
         enabled = true;
      }

      return enabled;
   }

   @Override
   public void onAdOpened() {
      super.onAdOpened();
      showCount = 0;
   }

   @Override
   public void show(InterstitialAgent agent, boolean allowDelay) {
      // allowDelay is recomputed only when this shower is disabled, using the same rule as
      // canShow; an enabled shower keeps the caller's value.
      check: {
         if(!this.enabled) {
            if(showCount < 0) {
               if(AdManager.getInstance() == null) {
                  throw new NullPointerException();
               }
               if(!AdConfig.isFirstShowLimited()) {
                  allowDelay = true;
                  break check;
               }
            }
            allowDelay = showCount >= this.computeMaxCount();
         }
      }
      // When no delay is allowed the count goes up, with -1 treated as 0: -1 becomes 1, and 2
      // becomes 3.
      if(!allowDelay) {
         showCount = Math.max(0, showCount) + 1;
      }

      super.show(agent, allowDelay);
   }
   
   public LimitShower(Activity act, String placement, String adslot) {
      super(act);
      this.placement = placement;
      this.adSlot = adslot;
      this.maxCount = "main".equals(adslot)?5:3;
   }
   
   public static void setShowCount(int count) {
      showCount = count;
   }

   public static int getShowCount() {
      return showCount;
   }
   
   private int computeMaxCount() {
      "main".equals(this.adSlot);
      // The interval is read from AdvPreferences for this placement and slot, with maxCount as the
      // last argument.
      return AdvPreferences.getInterval(this.placement, this.adSlot, this.maxCount);
   }
    
   public LimitShower setMaxCount(int max) {
      this.maxCount = max;
      return this;
   }

   public LimitShower withCloseCallback(Runnable runnable) {
      super.setCloseCallback(runnable);
      return this;
   }

   public LimitShower withFinishOnOpen(boolean finishOnOpen) {
      super.setFinishOnOpen(finishOnOpen);
      return this;
   }
    
   public int getMaxCount() {
      return this.maxCount;
   }

   public String getPlacement() {
      return this.placement;
   }

   public String getAdSlot() {
      return this.adSlot;
   }

   public boolean isEnabled() {
      return this.enabled;
   }
}
