/*
 * Builds the exit dialog's gift card from one GiftEntity and sends the install button's click to
 * AppWallManager.openGift, which counts the click and opens the gift's link.
 */
package com.prisario.adv.dialog.layout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.AdImageLoader;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;

import tool.audio.cutter.ringtonemaker.R;

/**
 * A gift in the exit dialog: icon, name, description and an install button that opens it.
 */
public class GiftDialogLayout extends DialogLayout implements View.OnClickListener {
   private final GiftEntity gift;

   public GiftDialogLayout(Activity activity, GiftEntity gift) {
      super(activity);
      this.gift = gift;
   }

   @Override
   protected View createContentView(LayoutInflater layoutInflater, boolean landscape) {
      // Inflated without a parent because DialogLayout.getView makes it once and moves it between
      // containers. The landscape flag is unused, so both orientations get this layout.
      View view = layoutInflater.inflate(R.layout.adv_exit_gift, null);
      AdImageLoader.loadImage((ImageView) view.findViewById(R.id.adv_gift_icon), this.gift.getIconUrl());
      ((TextView) view.findViewById(R.id.appwall_name)).setText(this.gift.getTitle());
      ((TextView) view.findViewById(R.id.appwall_details)).setText(this.gift.getDescription());
      view.findViewById(R.id.appwall_dialog_install).setOnClickListener(this);
      return view;
   }

   @Override
   public void onClick(View v) {
      AppWallManager.getInstance().openGift(this.gift);
   }
}
