/*
 * Common base for the app's activities. It wraps the context for the chosen language and sends a
 * start before app initialization through the welcome screen. After creation it applies the
 * current theme and registers with AudioSelection, staying registered until onDestroy. Theme,
 * item, permission-granted and permission-denied callbacks are empty here for subclasses to
 * override. Permission results are passed to PermissionUtil with this activity as the callback.
 */
package com.prisario.ringtone.activity.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.prisario.adv.AdManager;
import com.prisario.adv.request.AdConfig;
import com.prisario.base.activity.BActivity;
import com.prisario.ringtone.activity.WelcomeActivity;
import com.lb.library.AppState;
import com.lb.library.ViewUtil;
import com.lb.library.permission.PermissionCallbacks;
import com.lb.library.permission.PermissionUtil;

import app.audio.player.AudioSelection;
import app.init.AppInitializer;
import app.language.LanguageHelper;
import app.ringtone.util.RingtoneUtil;
import app.ringtone.util2.RingtoneSetter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.theme.ViewThemeFilter;

import java.util.List;

public abstract class BaseActivity extends BActivity implements ThemeListener, PermissionCallbacks, ViewThemeFilter {

	@Override
	protected boolean interceptCreate(Bundle savedInstanceState) {
		LanguageHelper.onActivityCreated(this);
		Intent intent = getIntent();
		// Launches by a VIEW or music-player intent set the ad config's VIP flag when it is not
		// already set.
		if (intent != null && ("android.intent.action.VIEW".equals(intent.getAction())
				|| MediaStore.INTENT_ACTION_MUSIC_PLAYER.equals(intent.getAction()))) {
			if (AdManager.getInstance() == null) {
				throw null;
			}
			if (!AdConfig.isVip()) {
				if (AdManager.getInstance() == null) {
					throw null;
				}
				AdConfig.setVip(true);
			}
		}
		// Until the app has been launched, restart through the welcome screen, which returns to this class.
		if (!isEntryActivity() && !AppState.getInstance().isInitialized()) {
			intent = RingtoneUtil.copyIntent(getIntent());
			intent.setClass(this, WelcomeActivity.class);
			// The subclass name travels as an extra for the welcome screen.
			intent.putExtra("KEY_TARGET_CLASS_NAME", getClass().getName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			// Returning true reports creation as intercepted; this instance is already finishing.
			return true;
		}
		return false;
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	@Override
	public void initApplication(Application application) {
		new AppInitializer().init(application);
	}

	@Override
	public void applyTheme(ThemeStyle style) {
		// This activity is passed as the ViewThemeFilter, so a subclass's onApplyView overrides
		// are consulted; status bar icons follow the style's light flag.
		ThemeManager.getInstance().applyThemeToTree(rootView, style, this);
		ViewUtil.setStatusBarLightMode(this, style.isLightTheme());
	}

	@Override
	public void onItemChanged(Object selectedItem) {

	}

	@Override
	public boolean onApplyView(ThemeStyle themeStyle, Object viewPart, View view) {
		return false;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Resources are resolved through the language-wrapped context handed to super.
		super.attachBaseContext(LanguageHelper.wrapContext(newBase));
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {

	}

	@Override
	public void onThemeChanged() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LanguageHelper.applyToActivity(this, newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LanguageHelper.onActivityDestroyed(this);
		// Pairs with addListener in afterCreate so a destroyed activity does not stay registered.
		AudioSelection.getInstance().removeListener(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
		super.onRequestPermissionsResult(requestCode, permissions, results);
		PermissionUtil.onRequestPermissionsResult(requestCode, permissions, results, this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Each return to a stopped activity lets RingtoneSetter continue any pending work.
		RingtoneSetter.resumePending(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LanguageHelper.onActivityResumed(this);
	}

	@Override
	protected void afterCreate() {
		// A subclass returning false from isThemeEnabled skips the initial styling but still
		// registers with AudioSelection.
		if (isThemeEnabled()) {
			applyTheme(ThemeManager.getInstance().getStyle());
		}
		AudioSelection.getInstance().addListener(this);
	}

	/**
	 * Defaults to true; override with false to leave the view tree unthemed after creation.
	 */
	protected boolean isThemeEnabled() {
		return true;
	}

}
