/*
 * Shows the app's output folder as two swipeable tabs, each an AudioOutputFragment: type 0 for
 * audio and type 1 for recordings. The toolbar switches between a normal menu and a selection
 * menu. Entering select mode also locks tab clicks and pager swiping, because delete, share and
 * clear always act on pagerAdapter.getCurrentFragment(). Fragments report selection counts back
 * through updateSelectedCount.
 */
package com.prisario.ringtone.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.prisario.ringtone.activity.audiooutput.AudioOutputFragment;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.base.ThemedFragmentBase;
import com.prisario.ringtone.view.AudioMixerViewPager;
import com.prisario.ringtone.view.MyTabLayout;
import com.lb.library.ViewUtil;

import app.audio.player.RingtonePlayer;
import app.ringtone.action.AppHelper;
import app.ringtone.audiolist.TabPagerAdapter;
import app.util.Helpers;

import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class AudioOutputActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, TabLayout.OnTabSelectedListener {

	private Toolbar toolbar;
	private List fragments;
	private int outType;

	private TabPagerAdapter pagerAdapter;
	private boolean selectMode = false;
	private AudioMixerViewPager pager;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_output_folder;
	}

	@Override
	protected void initViews(View contentView, Bundle savedInstanceState) {
		if (getIntent() != null) {
			// outType defaults to 0; only the value 4 opens the recordings tab.
			outType = getIntent().getIntExtra("outType", 0);
		}
		ViewUtil.fitStatusBar(contentView.findViewById(R.id.status_bar_space));
		toolbar = contentView.findViewById(R.id.toolbar);
		updateToolbarMenu();
		toolbar.setOnMenuItemClickListener(this);
		toolbar.setTitle(R.string.main_tab_outputfolder);

		// Fragment order must match the titles order below; onTabSelected also indexes this list
		// by tab position.
		fragments = new ArrayList<Fragment>(2);
		Fragment audioFragment = new AudioOutputFragment();
		Bundle audioArgs = new Bundle();
		audioArgs.putInt("type", 0);
		audioFragment.setArguments(audioArgs);
		fragments.add(audioFragment);
		Fragment recordFragment = new AudioOutputFragment();
		Bundle recordArgs = new Bundle();
		recordArgs.putInt("type", 1);
		recordFragment.setArguments(recordArgs);
		fragments.add(recordFragment);
		List<String> titles = new ArrayList<>(2);
		titles.add(getString(R.string.audio));
		titles.add(getString(R.string.record));

		pager = contentView.findViewById(R.id.pager);
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
		pager.setAdapter(pagerAdapter);

		tabLayout = contentView.findViewById(R.id.tab_layout);
		// The listener is added before setupWithViewPager, so tab selections the pager causes also
		// reach onTabSelected.
		tabLayout.addOnTabSelectedListener(this);
		tabLayout.setupWithViewPager(pager);

		pager.setCurrentItem(outType == 4 ? 1 : 0);

		ViewUtil.runWhenLaidOut(tabLayout, new AudioOutputTabsTask(this));

		// The interstitial is shown only on a fresh start, not when the activity is recreated from
		// saved state.
		if (savedInstanceState == null) {
			AppHelper.showInterstitialAd(this, false);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is a shared singleton, so it is stopped explicitly when this screen goes
		// away.
		RingtonePlayer.getInstance().stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (RingtonePlayer.getInstance().isPlaying()) {
			RingtonePlayer.getInstance().pause();
		}
	}

	public void updateToolbarMenu() {
		// The menu is cleared first so the inflated items replace the old ones instead of piling
		// up.
		toolbar.getMenu().clear();
		if (selectMode) {
			// Select mode starts at "0" selected; updateSelectedCount replaces the number as the
			// fragment reports selections.
			toolbar.setTitle(Helpers.newBuilder("0 ").append(getString(R.string.selectd)).toString());
			toolbar.setNavigationIcon(R.drawable.vector_search_clear);
			toolbar.setNavigationOnClickListener(v -> {
				// The clear button leaves select mode: it clears and exits selection on the
				// current fragment, restores the normal toolbar and unlocks the tabs.
				selectMode = false;
				((AudioOutputFragment) pagerAdapter.getCurrentFragment()).clearSelection();
				((AudioOutputFragment) pagerAdapter.getCurrentFragment()).setSelectMode(selectMode);
				AudioOutputActivity.this.updateToolbarMenu();
				AudioOutputActivity.this.updateTabLock();
			});
			toolbar.inflateMenu(R.menu.menu_activity_audio_output_selected);
		} else {
			toolbar.setTitle(R.string.main_tab_outputfolder);
			toolbar.setNavigationIcon(R.drawable.vector_menu_back);
			toolbar.setNavigationOnClickListener(v -> AudioOutputActivity.this.onBackPressed());
			toolbar.inflateMenu(R.menu.menu_activity_audio_output_normal);
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case R.id.menu_delete:
				if (ViewUtil.isClickAllowed()) {
					((AudioOutputFragment) pagerAdapter.getCurrentFragment()).showRingtoneDialog();
				}
				break;
			case R.id.menu_share:
				((AudioOutputFragment) pagerAdapter.getCurrentFragment()).shareSelected();
				break;
			case R.id.menu_select:
				// Toolbar and tab lock are updated before the fragment enters select mode.
				selectMode = true;
				updateToolbarMenu();
				updateTabLock();
				((AudioOutputFragment) pagerAdapter.getCurrentFragment()).setSelectMode(selectMode);
				break;
		}
		return true;
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		int position = tab.getPosition();
		((ThemedFragmentBase) fragments.get(position)).onCreateOptionsMenu(toolbar.getMenu(), getMenuInflater());

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	public void refreshMenu() {
		pagerAdapter.getCurrentFragment().onCreateOptionsMenu(toolbar.getMenu(), getMenuInflater());
	}

	public void refreshFragment() {
		// Removal happens only in select mode; otherwise the call does nothing.
		if (selectMode) {
			((AudioOutputFragment) pagerAdapter.getCurrentFragment()).removeSelected();
		}
	}

	public AudioOutputFragment getCurrentFragment() {
		return (AudioOutputFragment) pagerAdapter.getCurrentFragment();
	}

	public void setSelectMode(boolean selectMode) {
		// Applies the same toolbar rebuild and tab lock that the menu item and clear button use.
		this.selectMode = selectMode;
		updateToolbarMenu();
		updateTabLock();
	}

	private void updateTabLock() {
		// Assumes the TabLayout's first child is the LinearLayout strip that holds one view per
		// tab.
		LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			View tabView = mTabStrip.getChildAt(i);
			if (tabView != null) {
				tabView.setClickable(!selectMode);
			}
		}
		// Swiping is blocked together with tab clicks, so the current fragment cannot change
		// during a selection.
		pager.setSwipeEnabled(!selectMode);
	}

	public void updateSelectedCount(int size) {
		// Counts reported outside select mode are ignored, so the normal title stays.
		if (selectMode) {
			toolbar.setTitle(size + " " + getString(R.string.selectd));
		}
	}

	/**
	 * Assigned in initViews and read by updateTabLock.
	 */
	MyTabLayout tabLayout;
}
