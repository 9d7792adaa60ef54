package com.lb.library;

/**
 * Whether the welcome screen has initialised the app in this process.
 */
public class AppState {

    private static final AppState INSTANCE = new AppState();

    private volatile boolean initialized;

    public static AppState getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
