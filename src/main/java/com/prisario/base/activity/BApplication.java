package com.prisario.base.activity;

import android.app.Application;

/**
 * Application template: onAppInit runs once, from onCreate.
 */
public abstract class BApplication extends Application {

	/** The Application whose initialisation has run; BActivity runs it for any other. */
	static Application initializedApp;

	@Override
	public void onCreate() {
		super.onCreate();
		initializedApp = this;
		onAppInit(this);
	}

	public void onAppInit(Application application) {
	}
}
