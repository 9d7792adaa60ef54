package com.prisario.adv.dialog.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The content of a dialog's ad slot (a native ad or a gift). It is made once and handed again on
 * each orientation change, taken off its old parent.
 */
public abstract class DialogLayout {
   protected final Context context;
   private View contentView;
   private boolean created;

   public DialogLayout(Context context) {
      this.context = context;
   }

   /**
    * May return null when there is nothing to show.
    */
   protected abstract View createContentView(LayoutInflater layoutInflater, boolean landscape);

   public View getView(boolean landscape) {
      if (!this.created) {
         this.created = true;
         this.contentView = createContentView(LayoutInflater.from(this.context), landscape);
      } else if (this.contentView != null && this.contentView.getParent() instanceof ViewGroup) {
         ((ViewGroup) this.contentView.getParent()).removeView(this.contentView);
      }
      return this.contentView;
   }
}
