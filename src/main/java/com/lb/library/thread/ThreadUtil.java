package com.lb.library.thread;

import android.os.Looper;

import com.lb.library.concurrent.NamedThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background executors and the main-thread test.
 */
public class ThreadUtil {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new NamedThreadFactory("lb-task"));
    private static final ExecutorService SINGLE_DOWNLOAD = Executors.newSingleThreadExecutor(new NamedThreadFactory("lb-download"));
    private static final ExecutorService MULTI_DOWNLOAD = Executors.newFixedThreadPool(3, new NamedThreadFactory("lb-downloads"));

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** General background work. */
    public static Executor getExecutor() {
        return EXECUTOR;
    }

    /** Downloads of single files, one at a time. */
    public static ExecutorService getSingleDownloadExecutor() {
        return SINGLE_DOWNLOAD;
    }

    /** Downloads of file sets, three at a time. */
    public static ExecutorService getMultiDownloadExecutor() {
        return MULTI_DOWNLOAD;
    }
}
