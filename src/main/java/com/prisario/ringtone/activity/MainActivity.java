/*
 * Main screen holding a left drawer menu and a content container of fragments. initViews sizes the
 * drawer to the screen and orientation, restores its open state, and installs the menu and library
 * fragments on first creation. showFragment swaps the content and pushes to the back stack only
 * when asked. onBackPressed closes the drawer, defers to a FolderFragment, pops the back stack,
 * and with nothing left shows an exit ad whose listener handles leaving.
 */
package com.prisario.ringtone.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import app.theme.ThemeManager;
import app.ringtone.util.RingtoneUtil;

import com.prisario.adv.AdManager;
import com.prisario.adv.request.AdConfig;
import com.prisario.adv.shower.ExitShower;
import com.prisario.base.activity.BaseFragment;
import com.prisario.ringtone.activity.audiooutput.FolderFragment;
import com.prisario.ringtone.activity.audiooutput.LibraryFragment;
import com.prisario.ringtone.activity.audiooutput.SlidingMenuFragment;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.base.ThemedFragmentBase;
import com.lb.library.ViewUtil;

import tool.audio.cutter.ringtonemaker.R;

public class MainActivity extends BaseActivity {

    private DrawerLayout drawerLayout;

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        View menuView = this.findViewById(R.id.main_menu);
        boolean isOrientationPort = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        float screenWidth = ViewUtil.getScreenWidth(this);
        // The drawer takes 80% of the screen width in portrait and 40% in landscape; for example,
        // a 1080 px wide screen gives 864 px in portrait and 432 px in landscape.
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams((int) (screenWidth * (isOrientationPort ? 0.8f : 0.4f)), DrawerLayout.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.LEFT;
        menuView.setLayoutParams(params);
        drawerLayout = findViewById(R.id.main_drawer_layout);
        drawerLayout.setDrawerElevation((float) RingtoneUtil.dipToPx(this, 4));
        final DrawerLayout drawerLayout = this.drawerLayout;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
        // The drawer reopens without animation when the saved state recorded it as open by
        // onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.getBoolean("show_menu")) {
            this.drawerLayout.openDrawer(Gravity.LEFT, false);
        }
        // Fragments are added only on first creation; after recreation the fragment manager
        // restores them.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_menu, new SlidingMenuFragment(), SlidingMenuFragment.class.getSimpleName());
            transaction.replace(R.id.main_fragment_container, new LibraryFragment(), LibraryFragment.class.getSimpleName());
            transaction.commit();
        }
        this.findViewById(R.id.main_menu).setOnTouchListener(new MainTouchBlocker(this));
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: the open drawer first, then a FolderFragment whose canGoUp
        // returns false swallows it, then a pushed fragment is popped.
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        if (this.getCurrentFragment() instanceof FolderFragment && !((FolderFragment) this.getCurrentFragment()).canGoUp()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            // With an empty back stack, Back shows a non-cancelable exit ad instead of finishing
            // directly, and ads are disabled through AdConfig afterwards.
            ExitShower adsShow = new ExitShower(this);
            adsShow.setThemeColor(ThemeManager.getInstance().getStyle().getHighlightColor());
            adsShow.setShowLoading(false);
            adsShow.setCancelable(false);
            adsShow.setListener(new MainInitTask(this));
            AdManager.getInstance().showAd("ADMOB_INTERSTITIAL_EXIT", adsShow);
            AdConfig.setEnabled(false);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            String className = componentName.getClassName();
            try {
                BaseActivity.class.isAssignableFrom(Class.forName(className));
            } catch (Exception ignored) {
            }
        }
    }

    public void toggleMenu() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            this.drawerLayout.openDrawer(GravityCompat.START, true);
        }
    }

    @Override
    public void showFragment(BaseFragment fragment, boolean hideMenu) {
        ThemedFragmentBase currentFragment = this.getCurrentFragment();
        // Fragments are compared by simple class name, so requesting the type already shown does
        // nothing.
        if (currentFragment != null && currentFragment.getClass().getSimpleName().equals(fragment.getClass().getSimpleName())) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment_container, fragment, fragment.getClass().getSimpleName());
        // Only hideMenu pushes to the back stack, so a fragment shown without it is not popped by
        // Back and leads to the exit path.
        if (hideMenu) {
            transaction.addToBackStack((String) null);
        }
        transaction.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }
        // Saved under "show_menu" so initViews can reopen the drawer after recreation.
        outState.putBoolean("show_menu", drawerLayout.isDrawerOpen(Gravity.LEFT));
        super.onSaveInstanceState(outState);
    }

    public void closeMenu() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
    }

    public ThemedFragmentBase getCurrentFragment() {
        try {
            // Returns null instead of throwing when the container holds a fragment that is not a
            // ThemedFragmentBase.
            return (ThemedFragmentBase) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
