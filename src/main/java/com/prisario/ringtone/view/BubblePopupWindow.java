/*
 * Shows a bubble layout as a drop-down popup under an anchor view, with the bubble's arrow moved
 * toward the anchor's horizontal middle. The PopupWindow is built once in the constructor:
 * transparent background, dismissed by outside touches, sized to its content, no animation style.
 * Each show call inflates a fresh layout, positions the arrow and swaps the layout in as the
 * content.
 */
package com.prisario.ringtone.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import app.ringtone.util.RingtoneUtil;
import tool.audio.cutter.ringtonemaker.R;

public class BubblePopupWindow {
    private final AppCompatActivity activity;
    private PopupWindow popupWindow;
    private int yOffset;

    public BubblePopupWindow(AppCompatActivity appCompatActivity) {
        this.activity = appCompatActivity;
        this.popupWindow = new PopupWindow(appCompatActivity);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.popupWindow.setOutsideTouchable(true);
        // The popup sizes itself to its content.
        this.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Style 0 gives the popup no enter or exit animation.
        this.popupWindow.setAnimationStyle(0);
    }

    public void show(View view, int yOffset) {
        this.yOffset = yOffset;
        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.bubble_view, null);
        View arrowView = contentView.findViewById(R.id.arrow);
        // The arrow is measured at its natural size.
        arrowView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
        // The arrow's right margin is half the anchor's width minus dipToPx(14). With an anchor
        // 200px wide and dipToPx returning 28, the margin is 100 - 28 = 72px.
        layoutParams.rightMargin = (view.getWidth() / 2) - RingtoneUtil.dipToPx(this.activity, 14.0f);
        arrowView.setLayoutParams(layoutParams);
        this.popupWindow.setContentView(contentView);
        // The popup is offset dipToPx(12) to the right of the anchor's left edge and yOffset
        // pixels below it.
        this.popupWindow.showAsDropDown(view, RingtoneUtil.dipToPx(this.activity, 12.0f), this.yOffset);
    }
}
