/*
 * Turns the platform's activity callbacks into LifecycleEvents for one listener, keeping a shared
 * list of live activities and a count of started ones. Each callback updates that state before it
 * dispatches, so every event's count already includes the step. AppManager reads the same list to
 * finish the activities.
 */
package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application and reports the activity lifecycle to one listener. Set up once by
 * AndroidUtil.init; getContext and getApplication give null before that.
 */
public class AppContextHolder implements Application.ActivityLifecycleCallbacks {

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private Application application;
    private LifecycleListener listener;
    private boolean debug;
    private int startedCount;
    /** Live activities, oldest first. */
    final List<Activity> activities = new ArrayList<>();

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Unregistering from an earlier application keeps callbacks from arriving twice; the list and
     * count are reset because they described the old registration.
     */
    void init(Application application) {
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
        this.application = application;
        activities.clear();
        startedCount = 0;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Context getContext() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setListener(LifecycleListener listener) {
        this.listener = listener;
    }

    /**
     * The count is taken at dispatch, so it includes the new activity on CREATED and leaves out
     * the gone one on DESTROYED.
     */
    private void dispatch(int type, Activity activity) {
        if (listener != null) {
            listener.onLifecycleChanged(new LifecycleEvent(type, activities.size()));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        dispatch(LifecycleEvent.CREATED, activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        dispatch(LifecycleEvent.STARTED, activity);
        // Only the step from 0 to 1 sends FOREGROUND, right after that activity's STARTED event.
        if (startedCount++ == 0) {
            dispatch(LifecycleEvent.FOREGROUND, activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        dispatch(LifecycleEvent.RESUMED, activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        dispatch(LifecycleEvent.PAUSED, activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        dispatch(LifecycleEvent.STOPPED, activity);
        // The positive check keeps the count from going below zero for a stop whose start came
        // before init; with two started, the second stop reaches 0 and sends BACKGROUND.
        if (startedCount > 0 && --startedCount == 0) {
            dispatch(LifecycleEvent.BACKGROUND, activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        dispatch(LifecycleEvent.DESTROYED, activity);
    }
}
