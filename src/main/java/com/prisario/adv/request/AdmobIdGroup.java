package com.prisario.adv.request;

import java.util.ArrayList;

/**
 * One ad key's unit ids, tried in order, and the ad format they load (the type numbers of
 * BaseAd.create: 1 banner, 2 interstitial, 3 medium rectangle, 4 native, 5 rewarded, 6 app open,
 * 7 rewarded interstitial).
 */
public class AdmobIdGroup {
   private final int type;
   private final ArrayList<String> items;

   public AdmobIdGroup(int type, ArrayList<String> items) {
      this.type = type;
      this.items = items;
   }

   public ArrayList<String> getItems() {
      return this.items;
   }

   public int getType() {
      return this.type;
   }
}
