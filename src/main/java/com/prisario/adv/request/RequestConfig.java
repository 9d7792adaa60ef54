package com.prisario.adv.request;

/**
 * Per-launch request flags. The welcome screen sets hideEnterAd from its intent's "hideEnterAd"
 * extra; the entry ad (AdShowOptions) is skipped while it is set.
 */
public class RequestConfig {
   private static boolean hideEnterAd;

   public static void setHideEnterAd(boolean hide) {
      hideEnterAd = hide;
   }

   public static boolean isHideEnterAd() {
      return hideEnterAd;
   }
}
