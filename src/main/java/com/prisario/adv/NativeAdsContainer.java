package com.prisario.adv;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

import tool.audio.cutter.ringtonemaker.R;

/**
 * Holds a native ad's layout and fills its headline, body and action from the ad.
 */
public class NativeAdsContainer extends FrameLayout {
   private final int layoutRes;

   public NativeAdsContainer(Context context, int layoutRes) {
      super(context);
      this.layoutRes = layoutRes;
   }

   public void bindNativeAd(NativeAd nativeAd) {
      removeAllViews();
      LayoutInflater.from(getContext()).inflate(this.layoutRes, this, true);
      setText(R.id.admob_native_item_headline, nativeAd.getHeadline());
      setText(R.id.admob_native_item_body, nativeAd.getBody());
      setText(R.id.admob_native_item_action, nativeAd.getCallToAction());
   }

   private void setText(int id, CharSequence text) {
      TextView view = findViewById(id);
      if (view != null) {
         view.setText(text);
      }
   }

   /**
    * The ad was closed: its views go.
    */
   public void onAdClosed() {
      removeAllViews();
   }
}
