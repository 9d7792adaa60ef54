/*
 * AppCompatImageView subclass with only a context constructor and no added behaviour.
 */
package com.prisario.ringtone.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

public class PlainImageView extends AppCompatImageView {
  public PlainImageView(Context context) {
    super(context);
  }
}
