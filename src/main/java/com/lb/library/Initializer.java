package com.lb.library;

import android.app.Application;

/**
 * Sets up the app once the Application exists.
 */
public interface Initializer {
    void init(Application application);
}
