/*
 * Main-thread delivery of a task's final item list and its size to the result listener; with no
 * listener set, the result is dropped.
 */
package app.file.task;

import java.util.List;

class ResultRunnable implements Runnable {
    final FileOperationTask task;
    final List results;

    ResultRunnable(FileOperationTask task, List results) {
        this.task = task;
        this.results = results;
    }

    @Override
    public void run() {
        if (task.resultListener != null)
            task.resultListener.onItemsReady(this.results, this.results.size());
    }
}
