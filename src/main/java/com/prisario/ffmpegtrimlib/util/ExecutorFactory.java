package com.prisario.ffmpegtrimlib.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The library's background pool. It is made on first use and again after it was shut down and
 * dropped (a screen that leaves sets NET_SCHEDULED to null).
 */
public class ExecutorFactory {

    public static ScheduledExecutorService NET_SCHEDULED;

    public static synchronized ScheduledExecutorService schedule() {
        if (NET_SCHEDULED == null || NET_SCHEDULED.isShutdown()) {
            NET_SCHEDULED = Executors.newScheduledThreadPool(2);
        }
        return NET_SCHEDULED;
    }

    /**
     * Thumbnail loading runs on the same pool.
     */
    public static ScheduledExecutorService netImage() {
        return schedule();
    }
}
