/*
 * Hosts three pages, categories, popular and favorites, in a swipeable pager driven by a custom
 * row of tab TextViews instead of a tab widget. A tab click moves the pager to the page with the
 * same index; page changes are reported to OnlineMusicPageListener, and styleTab lets helper
 * classes in the package restyle a tab. setCategory stores the chosen category and asks the
 * popular page to reload its most-downloaded list. RingtonePlayer is paused when the screen pauses
 * and stopped when it is destroyed.
 */
package com.prisario.ringtone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisario.ringtone.activity.audiooutput.MusicFavoriteFragment;
import com.prisario.ringtone.activity.audiooutput.OnlineCategoryFragment;
import com.prisario.ringtone.activity.audiooutput.OnlineMusicFragment;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.download.Category;
import com.prisario.ringtone.view.AudioMixerViewPager;
import com.lb.library.ViewUtil;

import app.ringtone.action.AppHelper;
import app.audio.player.RingtonePlayer;

import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class OnlineMusicActivity extends BaseActivity implements View.OnClickListener {

    private AudioMixerViewPager viewPager;
    ConstraintLayout tabLayout;
    private OnlineCategoryFragment categoriesFragment;
    private OnlineMusicFragment popularFragment;
    private MusicFavoriteFragment favoriteFragment;
    public Category category;

    /**
     * Package-level static bridge so helper classes such as the page listener can call the
     * instance method updateTabStyle.
     */
    static void styleTab(OnlineMusicActivity activity, TextView tab, boolean select) {
        activity.updateTabStyle(tab, select);
    }

    public void setCategory(Category category) {
        this.category = category;
        // popularFragment is null until initView runs, so a category set earlier is only stored
        // and nothing reloads.
        if (popularFragment != null)
            popularFragment.loadMostDownloaded();
    }


    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Dropping the saved fragment state keeps the system from recreating old fragment
            // instances next to the new ones built below.
            savedInstanceState.remove("android:support:fragments");
        }
        ViewUtil.setStatusBarLightMode(this, false);
        ViewUtil.fitStatusBar(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.main_tab_music);
        toolbar.setNavigationOnClickListener(new OnlineMusicBackListener(this));

        // The interstitial ad is requested only on first creation, not when the activity is
        // recreated from saved state.
        if (savedInstanceState == null) {
            AppHelper.showInterstitialAd(this, false);
        }

        viewPager = findViewById(R.id.default_music_viewpager);
        List<String> mTitles = new ArrayList<>();
        mTitles.add(getResources().getString(R.string.categories));
        mTitles.add(getResources().getString(R.string.online_popular));
        mTitles.add(getResources().getString(R.string.online_favorite));

        popularFragment = new OnlineMusicFragment();
        favoriteFragment = new MusicFavoriteFragment();
        categoriesFragment = new OnlineCategoryFragment();

        // The fragment order must match both the title list and the order of tab children, because
        // onClick maps child index i to page i.
        List mFragments = new ArrayList<>();
        mFragments.add(categoriesFragment);
        mFragments.add(popularFragment);
        mFragments.add(favoriteFragment);

        OnlineMusicPagerAdapter adapter = new OnlineMusicPagerAdapter(this, getSupportFragmentManager(), mFragments, mTitles);
        // A limit of 2 keeps all three pages alive while the user moves between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        tabLayout = rootView.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setOnClickListener(this);
        }
        // The first tab starts selected to match the pager's initial page 0.
        updateTabStyle((TextView) tabLayout.getChildAt(0), true);
        viewPager.addOnPageChangeListener(new OnlineMusicPageListener(this));
    }

    void updateTabStyle(TextView tab, boolean select) {
        tab.setSelected(select);
        // Selected tabs use black text; unselected tabs use the unselected text color.
        int color = getResources().getColor(select ? R.color.black : R.color.tab_un_select_text_color);
        tab.setTextColor(color);
    }

    public void setTabsEnabled(boolean enabled) {
        // Disables both tab clicks and swiping, so the page cannot change by either route while
        // enabled is false.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setClickable(enabled);
        }
        viewPager.setSwipeEnabled(enabled);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_music;
    }


    @Override
    public void onClick(View v) {
        // Views that are not children of the tab row are ignored.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            if (v == tabLayout.getChildAt(i)) {
                viewPager.setCurrentItem(i);
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RingtonePlayer.getInstance().stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (RingtonePlayer.getInstance().isPlaying()) {
            RingtonePlayer.getInstance().pause();
        }
    }
}
