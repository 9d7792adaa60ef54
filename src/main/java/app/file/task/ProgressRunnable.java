/*
 * Main-thread update of the task's progress dialog, skipped when the task has no info or is
 * paused; AccreditRunnable passes -1 for both counts.
 */
package app.file.task;

import com.prisario.file.dialog.DialogProgress;

class ProgressRunnable implements Runnable {
    final FileOperationTask task;
    final int index;
    final int total;

    ProgressRunnable(FileOperationTask task, int index, int total) {
        this.task = task;
        this.index = index;
        this.total = total;
    }

    @Override
    public void run() {
        if (task.info != null && !task.cancelled.get())
            DialogProgress.showProgress(task.context, task.taskId, index, total);
    }
}
