/*
 * Runs on the main thread to ask for storage access: when the task has info, it posts a progress
 * update with both counts at -1, then starts ActivityAccredit carrying the task id.
 */
package app.file.task;

import android.content.Intent;

import com.prisario.file.dialog.ActivityAccredit;

class AccreditRunnable implements Runnable {
    final FileOperationTask task;

    AccreditRunnable(FileOperationTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.info != null) {
            task.handler.post(new ProgressRunnable(task, -1, -1));
            Intent intent = new Intent(task.context, ActivityAccredit.class);
            intent.putExtra("key_task_id", task.taskId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            task.context.startActivity(intent);
        }
    }
}
