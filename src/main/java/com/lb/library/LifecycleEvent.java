package com.lb.library;

/**
 * One activity lifecycle step. getCount is the number of live (created, not yet destroyed)
 * activities after the step.
 */
public class LifecycleEvent {
    public static final int CREATED = 1;
    public static final int STARTED = 2;
    public static final int RESUMED = 3;
    public static final int PAUSED = 4;
    public static final int STOPPED = 5;
    public static final int DESTROYED = 6;
    /** The first activity was started: the app came to the foreground. */
    public static final int FOREGROUND = 7;
    /** The last started activity was stopped: the app went to the background. */
    public static final int BACKGROUND = 8;

    private final int type;
    private final int count;

    public LifecycleEvent(int type, int count) {
        this.type = type;
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
