package com.prisario.adv.request;

import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad layer's state for this process: the switches that AdManager.init takes from
 * com.prisario.adv.AdConfig and the flags the screens and dialogs set (ads on or off, VIP, entry and
 * exit ad shown).
 */
public class AdConfig {
   private static boolean enabled = true;
   private static boolean vip;
   private static boolean testMode;
   private static final boolean rateEnabled = true;
   private static boolean exitDialogEnabled = true;
   private static boolean firstShowLimited;
   private static boolean enterAdShown;
   private static boolean exitAdShown;
   private static final Map<Integer, Boolean> typeEnabled = new HashMap<>();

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

   /**
    * These two, and the dialog, rate-answer and entry-request calls below, tell the ad server's
    * configuration what happened; that server is not here and nothing in the app reads what they
    * tell, so none of it is kept.
    */
   public static void recordAdShown(int type) {
   }

   public static void recordAdOpened(int type) {
   }

   public static boolean isExitDialogEnabled() {
      return exitDialogEnabled && !vip;
   }

   public static void onDialogShown() {
   }

   public static void onDialogDismissed() {
   }

   /**
    * Whether the exit flow may offer the rate prompt at all; AdvPreferences keeps whether this
    * user is still to be asked.
    */
   public static boolean isRateEnabled() {
      return rateEnabled;
   }

   /**
    * The answer to the rate prompt: high is four or five stars.
    */
   public static void onRatedHigh() {
   }

   public static void onRatedLow() {
   }

   /**
    * When true, LimitShower also counts before the first interstitial; by default the first one
    * may show at once.
    */
   public static boolean isFirstShowLimited() {
      return firstShowLimited;
   }

   public static void onEnterShowRequested() {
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
