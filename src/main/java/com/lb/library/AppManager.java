package com.lb.library;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Ends the app's screens: init() finishes every live activity, newest first, which leaves the app
 * as at its first start.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        ArrayList<Activity> live = new ArrayList<>(AppContextHolder.getInstance().activities);
        for (int i = live.size() - 1; i >= 0; i--) {
            AndroidUtil.end(live.get(i));
        }
    }
}
