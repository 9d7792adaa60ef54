package com.lb.library;

/**
 * A cancel flag shared between the task that runs and whoever may stop it.
 */
public class CancelSignal {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
