/*
 * Installed as the default uncaught-exception handler, it keeps the handler it replaced so the
 * earlier crash handling still runs after logging.
 */
package com.lb.library;

import android.app.Application;

/**
 * Logs an uncaught exception, then hands it to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Checking against this stops a second init from storing itself as previous, which would
        // make uncaughtException call itself endlessly.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogUtil.error("CrashHandler", throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
