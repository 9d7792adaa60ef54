package com.prisario.ringtone.activity;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

class OnlineMusicPageListener implements ViewPager.OnPageChangeListener {
    final OnlineMusicActivity activity;

    OnlineMusicPageListener(OnlineMusicActivity onlineMusicActivity) {
        this.activity = onlineMusicActivity;
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        // All tabs are reset to unselected, then the tab at the page index is styled. Every child
        // must be a TextView whose index matches its page.
        for (int i2 = 0; i2 < this.activity.tabLayout.getChildCount(); i2++) {
            this.activity.updateTabStyle((TextView) this.activity.tabLayout.getChildAt(i2), false);
        }
        this.activity.updateTabStyle((TextView) this.activity.tabLayout.getChildAt(i), true);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
