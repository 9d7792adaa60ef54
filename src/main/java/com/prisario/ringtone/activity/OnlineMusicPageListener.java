/*
 * Keeps the tab styling in step with the pager. When a page becomes selected, every child of the
 * tab layout is styled as unselected, and then the child at the page's index is styled as
 * selected.
 */
package com.prisario.ringtone.activity;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

class OnlineMusicPageListener implements ViewPager.OnPageChangeListener {
    final OnlineMusicActivity activity;

    OnlineMusicPageListener(OnlineMusicActivity onlineMusicActivity) {
        this.activity = onlineMusicActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < this.activity.tabLayout.getChildCount(); i++) {
            this.activity.updateTabStyle((TextView) this.activity.tabLayout.getChildAt(i), false);
        }
        // The casts hold only when each child is a TextView and the child index matches the page
        // position.
        this.activity.updateTabStyle((TextView) this.activity.tabLayout.getChildAt(position), true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
