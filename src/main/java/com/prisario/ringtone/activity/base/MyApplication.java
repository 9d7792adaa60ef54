/*
 * Application class that runs AppInitializer on app init and installs MultiDex. On a configuration
 * change it updates the language, then closes open popups, and only then passes the change to the
 * base class.
 */
package com.prisario.ringtone.activity.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.prisario.base.activity.BApplication;

import app.init.AppInitializer;
import app.language.LanguageHelper;
import app.ui.popup.BasePopup;

public class MyApplication extends BApplication {

	@Override
	public void onAppInit(Application app) {
		super.onAppInit(app);
		new AppInitializer().init(app);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed in attachBaseContext, before classes from secondary dex files are
		// needed.
		MultiDex.install(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LanguageHelper.onConfigurationChanged(this, newConfig);
		// Open popups are closed so none stays drawn with the old configuration.
		BasePopup.dismissAll();
		super.onConfigurationChanged(newConfig);
	}
}
