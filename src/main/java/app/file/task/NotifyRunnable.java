package app.file.task;

/**
 * Holds one item with its index and total for a per-item notification on the main handler.
 */
class NotifyRunnable implements Runnable {
    final FileOperationTask task;
    final FileItem item;
    final int index;
    final int total;

    NotifyRunnable(FileOperationTask task, FileItem item, int index, int total) {
        this.task = task;
        this.item = item;
        this.index = index;
        this.total = total;
    }

    @Override
    public void run() {
        // No per-item callback is dispatched to the result listener.
    }
}
