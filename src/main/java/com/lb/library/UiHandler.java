package com.lb.library;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler: post and postDelayed run on the main looper.
 */
public class UiHandler extends Handler {

    private static volatile UiHandler instance;

    private UiHandler() {
        super(Looper.getMainLooper());
    }

    public static UiHandler getInstance() {
        if (instance == null) {
            synchronized (UiHandler.class) {
                if (instance == null) {
                    instance = new UiHandler();
                }
            }
        }
        return instance;
    }
}
