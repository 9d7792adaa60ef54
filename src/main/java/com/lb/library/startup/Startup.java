package com.lb.library.startup;

import com.lb.library.UiHandler;

/**
 * First step of the app's set-up, before anything posts to the main thread: binds the shared
 * main-thread handler.
 */
public class Startup {

    public static void prepare() {
        UiHandler.getInstance();
    }
}
