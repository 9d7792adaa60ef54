/*
 * Serves a fixed list of fragments to a ViewPager. Page titles come from a parallel list, or from
 * each fragment's class name when no titles are given.
 */
package com.prisario.ringtone.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

class OnlineMusicPagerAdapter extends FragmentPagerAdapter {

    private List fragments;
    final OnlineMusicActivity activity;
    private List titles;

    public OnlineMusicPagerAdapter(OnlineMusicActivity onlineMusicActivity, FragmentManager fragmentManager, List fragments, List titles) {
        super(fragmentManager);
        this.activity = onlineMusicActivity;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // A null fragment list means no pages.
        return this.fragments == null ? 0 : this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) this.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A titles list, when given, needs an entry for each fragment position.
        return this.titles == null ? ((Fragment) this.fragments.get(position)).getClass().getSimpleName() : (CharSequence) this.titles.get(position);
    }

    // Pages are rebuilt on every data change.
    @Override
    public int getItemPosition(Object obj) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy every page and request it
        // again through getItem.
        return POSITION_NONE;
    }
}
