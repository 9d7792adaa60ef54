/*
 * Keeps a fixed number of ad slots for one group, addressed by id index. Out-of-range indices are
 * ignored on write and read back as null. An ad in state 2 counts as loaded and can be handed out,
 * and an ad whose state is above 2 counts as expired, so its slot can be reused. With capacity 0,
 * every read is null and firstFreeIndex gives -1.
 */
package com.prisario.adv.pool;

import com.prisario.adv.ads.BaseAd;

class AdCache {
   private final BaseAd[] slots;

   AdCache(int capacity) {
      slots = new BaseAd[capacity];
   }

   public BaseAd getItem(int index) {
      if (index >= 0 && index < slots.length) {
         return slots[index];
      }
      return null;
   }

   public void evictExpired() {
      for (int i = 0; i < slots.length; i++) {
         BaseAd ad = slots[i];
         if (ad != null && ad.getState() > 2) {
            slots[i] = null;
         }
      }
   }

   public void setItem(int index, BaseAd ad) {
      if (index >= 0 && index < slots.length) {
         slots[index] = ad;
      }
   }

   public int firstFreeIndex() {
      for (int i = 0; i < slots.length; i++) {
         BaseAd ad = slots[i];
         // An expired slot is reported as free without being cleared first. The result -1 means
         // every slot holds an ad in state 2 or lower.
         if (ad == null || ad.getState() > 2) {
            return i;
         }
      }
      return -1;
   }

   public void clearItem(int index) {
      if (index >= 0 && index < slots.length) {
         slots[index] = null;
      }
   }

   public int count() {
      int c = 0;
      for (BaseAd ad : slots) {
         if (ad != null) c++;
      }
      return c;
   }

   public boolean hasLoaded() {
      for (BaseAd ad : slots) {
         if (ad != null && ad.getState() == 2) {
            return true;
         }
      }
      return false;
   }

   /**
    * The scan starts at index 0, so the lowest loaded slot wins. The slot is emptied so the same
    * ad cannot be handed out twice.
    */
   public BaseAd takeLoaded() {
      for (int i = 0; i < slots.length; i++) {
         BaseAd ad = slots[i];
         if (ad != null && ad.getState() == 2) {
            slots[i] = null;
            return ad;
         }
      }
      return null;
   }
}
