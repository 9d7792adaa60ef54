/*
 * Builds a row of equally weighted text tabs from styled attributes and keeps exactly one of them
 * highlighted. The constructor reads counts and sizes, creates the TextViews and selects the first
 * one. onClick then moves the selection by clearing every tab before marking the tapped one. The
 * selection lives only in the views' selected state and text colour: no index is stored and no one
 * is notified.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.library.SelectorUtil;

import app.ringtone.util.RingtoneUtil;

import tool.audio.cutter.ringtonemaker.R;

public class AudioConvertSelectLayout extends LinearLayout implements View.OnClickListener {

    private int tabCount;
    private int tabMarginLeft;
    private int tabMarginRight;
    private int tabPadding;
    private int tabCornerRadius;
    private int tabStrokeWidth;
    private int tabStrokeColor;

    private TextView[] tabs;

    public AudioConvertSelectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioConvertSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int df16 = RingtoneUtil.dipToPx(context, 16.0F);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.AudioConvertSelectLayout, defStyleAttr,
                0);
        // Without the attribute the row gets 4 tabs. The count must be at least 1, because the
        // first tab is always selected below and a count of 0 makes tabs[0] throw.
        tabCount = ta.getInt(3, 4);
        // Margins, padding, radius and stroke width are read as plain integers, with dip values
        // converted to pixels as the defaults.
        tabMarginLeft = ta.getInt(1, df16);
        tabMarginRight = ta.getInt(2, df16);
        tabPadding = ta.getInt(4, RingtoneUtil.dipToPx(context, 8.0F));
        tabCornerRadius = ta.getInt(0, RingtoneUtil.dipToPx(context, 4.0F));
        tabStrokeWidth = ta.getInt(7, RingtoneUtil.dipToPx(context, 1.0F));
        tabStrokeColor = ta.getInt(6, 0x80ffffff);
        // read but not used
        ta.getInt(5, -1);
        ta.recycle();
        tabs = new TextView[tabCount];
        GradientDrawable unSelectDrawable = new GradientDrawable();
        unSelectDrawable.setStroke(tabStrokeWidth, tabStrokeColor);
        unSelectDrawable.setCornerRadius(tabCornerRadius);
        StateListDrawable background = new StateListDrawable();
        background.addState(SelectorUtil.STATE_SELECTED, new ColorDrawable(0xffffffff));
        background.addState(SelectorUtil.STATE_NORMAL, new ColorDrawable(0x0));
        background.setState(SelectorUtil.STATE_NORMAL);
        for (int i = 0; i < tabCount; i++) {
            tabs[i] = new TextView(context);
            // Width 0 with weight 1 splits the row evenly, so with the default 4 tabs each gets a
            // quarter of the width left after margins.
            LayoutParams lp0 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp0.leftMargin = tabMarginLeft;
            lp0.rightMargin = tabMarginRight;
            tabs[i].setLayoutParams(lp0);
            tabs[i].setPadding(tabPadding, tabPadding, tabPadding, tabPadding);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setBackground(getResources().getDrawable(R.drawable.online_music_tab_bg));
            tabs[i].setTextColor(0xFFFFFFFF);
            // Only these tabs register this view as their listener, which is why onClick can cast
            // the clicked view to TextView.
            tabs[i].setOnClickListener(this);
            addView(tabs[i]);
        }
        tabs[0].setSelected(true);
        tabs[0].setTextColor(0xFF000000);
    }

    @Override
    public void onClick(View v) {
        // Clearing every tab first keeps the selection single, even when the already selected tab
        // is tapped again.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(false);
            tabs[i].setTextColor(0xFFFFFFFF);
        }
        v.setSelected(true);
        ((TextView) v).setTextColor(0xFF000000);
    }
}
