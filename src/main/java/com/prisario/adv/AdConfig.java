package com.prisario.adv;

import com.prisario.adv.ads.ActivityShowable;
import com.prisario.appwall.display.ActivityFilter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The options handed to AdManager.init: ad formats switched on or off (by BaseAd.getType
 * numbers), test mode, and the filters for where ads and the app wall may show.
 */
public class AdConfig {
   final Map<Integer, Boolean> options = new LinkedHashMap<>();
   boolean testMode;
   ActivityFilter appWallFilter;
   ActivityShowable showableFilter;

   public AdConfig setOption(int type, boolean enabled) {
      this.options.put(type, enabled);
      return this;
   }

   public AdConfig setTestMode(boolean testMode) {
      this.testMode = testMode;
      return this;
   }

   public AdConfig setAppWallFilter(ActivityFilter filter) {
      this.appWallFilter = filter;
      return this;
   }

   public AdConfig setShowableFilter(ActivityShowable filter) {
      this.showableFilter = filter;
      return this;
   }
}
