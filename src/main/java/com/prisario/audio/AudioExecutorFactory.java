package com.prisario.audio;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executors of the audio package. io() runs each encoder on a background thread of its own pool.
 */
public final class AudioExecutorFactory {
    private static ExecutorService io;

    private AudioExecutorFactory() {
    }

    public static synchronized ExecutorService io() {
        if (io == null) {
            io = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "audio-io");
                thread.setDaemon(true);
                return thread;
            });
        }
        return io;
    }
}
