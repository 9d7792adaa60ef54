package com.prisario.adv.request;

/**
 * How many counted calls a placement waits between two interstitials, for its "main" and its
 * "extra" slot (see LimitShower and AdvPreferences).
 */
public class AdvInterval {
   private final String type;
   private final int mainInterval;
   private final int extraInterval;

   public AdvInterval(String type, int mainInterval, int extraInterval) {
      this.type = type;
      this.mainInterval = mainInterval;
      this.extraInterval = extraInterval;
   }

   public String getType() {
      return this.type;
   }

   public int getMainInterval() {
      return this.mainInterval;
   }

   public int getExtraInterval() {
      return this.extraInterval;
   }
}
