package com.prisario.adv.request;

import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad layer's state for this process: the switches that AdManager.init takes from
 * com.prisario.adv.AdConfig, the flags the screens and dialogs set (ads on or off, VIP, entry and
 * exit ad shown, the rate prompt answered) and the show counts per ad type.
 */
public class AdConfig {
   private static boolean enabled = true;
   private static boolean vip;
   private static boolean testMode;
   private static final boolean rateEnabled = true;
   private static int lastRating;
   private static boolean exitDialogEnabled = true;
   private static boolean firstShowLimited;
   private static boolean enterShowRequested;
   private static boolean enterAdShown;
   private static boolean exitAdShown;
   private static int dialogCount;
   private static final Map<Integer, Boolean> typeEnabled = new HashMap<>();
   private static final int[] shownCounts = new int[8];
   private static final int[] openedCounts = new int[8];

   public static AdRequest buildAdRequest() {
      return new AdRequest.Builder().build();
   }

   /**
    * True when the caller asked for test mode (com.prisario.adv.AdConfig.setTestMode); BaseAd then
    * shows its test-id hint.
    */
   public static boolean isUsingTestId() {
      return testMode;
   }

   public static void setTestMode(boolean test) {
      testMode = test;
   }

   public static boolean isEnabled() {
      return enabled;
   }

   public static void setEnabled(boolean flag) {
      enabled = flag;
   }

   public static boolean isVip() {
      return vip;
   }

   public static void setVip(boolean flag) {
      vip = flag;
   }

   /**
    * Whether ads of the given type (BaseAd.getType numbers) are on; a type that was never set
    * gives defaultValue.
    */
   public static boolean isAdTypeEnabled(int type, boolean defaultValue) {
      Boolean value = typeEnabled.get(type);
      return value == null ? defaultValue : value;
   }

   public static void setAdTypeEnabled(int type, boolean flag) {
      typeEnabled.put(type, flag);
   }

   public static void recordAdShown(int type) {
      if (type >= 0 && type < shownCounts.length) {
         shownCounts[type]++;
      }
   }

   public static void recordAdOpened(int type) {
      if (type >= 0 && type < openedCounts.length) {
         openedCounts[type]++;
      }
   }

   public static boolean isExitDialogEnabled() {
      return exitDialogEnabled && !vip;
   }

   public static void onDialogShown() {
      dialogCount++;
   }

   public static void onDialogDismissed() {
      if (dialogCount > 0) {
         dialogCount--;
      }
   }

   /**
    * Whether the exit flow may offer the rate prompt at all; AdvPreferences keeps whether this
    * user is still to be asked.
    */
   public static boolean isRateEnabled() {
      return rateEnabled;
   }

   /**
    * The last answer to the rate prompt in this process: 0 none, 1 low, 2 high (four or five
    * stars).
    */
   public static void onRatedHigh() {
      lastRating = 2;
   }

   public static void onRatedLow() {
      lastRating = 1;
   }

   /**
    * When true, LimitShower also counts before the first interstitial; by default the first one
    * may show at once.
    */
   public static boolean isFirstShowLimited() {
      return firstShowLimited;
   }

   public static void onEnterShowRequested() {
      enterShowRequested = true;
   }

   public static boolean isEnterAdShown() {
      return enterAdShown;
   }

   public static void setEnterAdShown(boolean shown) {
      enterAdShown = shown;
   }

   public static boolean isExitAdShown() {
      return exitAdShown;
   }

   public static void setExitAdShown(boolean shown) {
      exitAdShown = shown;
   }
}
