package com.prisario.adv.request;

import com.prisario.appwall.AppWallManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The id groups of the registered ad keys (AdManager.registerAdKeys). The app's ad unit ids came
 * with its server configuration, which is not here: each group holds one unit id, the key itself,
 * which the Google Mobile Ads stand-in accepts and answers with "no ad". The format follows the
 * key's name.
 */
public class RequestBuilder {
   private static final Map<String, AdmobIdGroup> groups = new LinkedHashMap<>();

   public static synchronized void register(String key) {
      if (key != null && !groups.containsKey(key)) {
         ArrayList<String> ids = new ArrayList<>();
         ids.add(key);
         groups.put(key, new AdmobIdGroup(typeOf(key), ids));
      }
   }

   static int typeOf(String key) {
      if (key.contains("REWARDED_INTERSTITIAL")) {
         return 7;
      } else if (key.contains("INTERSTITIAL")) {
         return 2;
      } else if (key.contains("RECTANGLE")) {
         return 3;
      } else if (key.contains("NATIVE")) {
         return 4;
      } else if (key.contains("REWARD")) {
         return 5;
      } else if (key.contains("APP_OPEN")) {
         return 6;
      }
      return 1;
   }

   public static synchronized Map<String, AdmobIdGroup> getAdmobIdGroups() {
      return Collections.unmodifiableMap(new LinkedHashMap<>(groups));
   }

   public static synchronized AdmobIdGroup getIdGroup(String key) {
      return groups.get(key);
   }

   public static int getIdCount(String key) {
      AdmobIdGroup group = getIdGroup(key);
      return group == null ? 0 : group.getItems().size();
   }

   /**
    * A group loads only while ads are on, the user is not VIP and its format is enabled.
    */
   public static boolean isGroupEnabled(String key) {
      AdmobIdGroup group = getIdGroup(key);
      return group != null && !group.getItems().isEmpty() && AdConfig.isEnabled() && !AdConfig.isVip()
            && AdConfig.isAdTypeEnabled(group.getType(), true);
   }

   public static boolean isAppWallEnabled() {
      return AppWallManager.getInstance().getGiftConfig().isEnabled();
   }
}
