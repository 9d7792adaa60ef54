package com.prisario.adv;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisario.appwall.AppWallManager;

/**
 * Loads gift icons and answers the gift slots' settings (how often each gift shows, which list
 * position leads, how many gifts a slot takes). The settings came with the app wall's server
 * data, which is not here: every slot has the plain defaults. It also gives the text colours on a
 * light or a dark background.
 */
public class AdImageLoader {
   private static final int DEFAULT_SHOW_TIMES = 1;
   private static final int DEFAULT_POSITION = 0;
   private static final int DEFAULT_COUNT = -1;

   public static void loadImage(ImageView imageView, String url) {
      if (imageView != null) {
         Glide.with(imageView.getContext()).load(url).into(imageView);
      }
   }

   public static int getShowTimes(String slot) {
      return DEFAULT_SHOW_TIMES;
   }

   public static int getPosition(String slot) {
      return DEFAULT_POSITION;
   }

   /**
    * A negative count takes every candidate.
    */
   public static int getCount(String slot) {
      return DEFAULT_COUNT;
   }

   public static boolean isReady() {
      return AppWallManager.getInstance().isInitialized();
   }

   public static int getPrimaryTextColor(boolean light) {
      return light ? 0xDE000000 : 0xFFFFFFFF;
   }

   public static int getSecondaryTextColor(boolean light) {
      return light ? 0x8A000000 : 0xB3FFFFFF;
   }

   public static int getDisabledTextColor(boolean light) {
      return light ? 0x61000000 : 0x61FFFFFF;
   }

   public static int getPressedColor(boolean light) {
      return light ? 0x1A000000 : 0x33FFFFFF;
   }

   /**
    * The track colour under a progress bar (TaskLauncher's progress drawable).
    */
   public static int getIcon(boolean light) {
      return light ? 0x1F000000 : 0x1FFFFFFF;
   }
}
