package com.lb.library;

/**
 * Told of each activity lifecycle step; registered with AppContextHolder.setListener.
 */
public interface LifecycleListener {
    void onLifecycleChanged(LifecycleEvent event);
}
