/*
 * A ViewPager whose swipe paging can be switched off. When it is disabled, both touch methods
 * return false without calling ViewPager, so the pager neither intercepts nor handles touches;
 * children still receive them, and pages can still be changed in code.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class AudioMixerViewPager extends ViewPager {

    private boolean swipeEnabled = true;

    public AudioMixerViewPager(Context context) {
        super(context);
    }

    public AudioMixerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swipeEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        return false;
    }
}
