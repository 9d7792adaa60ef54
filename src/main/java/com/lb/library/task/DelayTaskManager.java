package com.lb.library.task;

import com.lb.library.UiHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a task on the main thread after a delay, one per tag: scheduling a tag again replaces the
 * task still waiting under it.
 */
public class DelayTaskManager {

    private static final Map<String, Runnable> PENDING = new HashMap<>();

    public static synchronized void schedule(String tag, Runnable task, long delayMs) {
        cancel(tag);
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (DelayTaskManager.class) {
                    if (PENDING.get(tag) != this) {
                        return;
                    }
                    PENDING.remove(tag);
                }
                task.run();
            }
        };
        PENDING.put(tag, wrapper);
        UiHandler.getInstance().postDelayed(wrapper, delayMs);
    }

    public static synchronized void cancel(String tag) {
        Runnable old = PENDING.remove(tag);
        if (old != null) {
            UiHandler.getInstance().removeCallbacks(old);
        }
    }
}
