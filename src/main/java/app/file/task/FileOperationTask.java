/*
 * Runs a list of file items on a worker thread. That thread blocks on latches while activities
 * answer permission prompts. Progress, per-item notices and the final list of successful items go
 * to the main thread through handler. While run executes, the task sits in a static registry keyed
 * by taskId, so callers can find it with getById and call onAccredit, onScopeGranted or setGranted
 * to release the matching latch. Pause and resume share the cancelled flag and pauseLatch; cancel
 * trips the CancelSignal that item code polls through isStopped.
 */
package app.file.task;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import app.storage.callback.OpListener;
import app.storage.settings.StorageSettings;
import app.storage.model.TaskInfo;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.lb.library.CancelSignal;

import app.storage.util.StorageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileOperationTask implements Runnable {
    /**
     * Guarded by the class lock; holds a task only from the start of its run until unregister.
     */
    private static final SparseArray runningTasks = new SparseArray(1);

    final Context context;
    private final List items;
    TaskInfo info;

    ResultListener resultListener;
    private OpListener listener;

    final int taskId;

    /**
     * Set by pause and cleared by resume and cancel; while true, waitIfPaused blocks and
     * ProgressRunnable shows nothing.
     */
    final AtomicBoolean cancelled;

    private final CancelSignal wakeLock;

    final Handler handler;

    /**
     * Released by onAccredit once the accredit prompt is answered; while its count is 1, items may
     * report status 2 and trigger that prompt.
     */
    private final CountDownLatch accreditLatch;
    private CountDownLatch scopeLatch;

    /**
     * Volatile because pause may swap in a new latch from another thread while the worker reads
     * it.
     */
    private volatile CountDownLatch pauseLatch;
    private boolean scopeRequested;
    private boolean accreditPending = true;
    private CountDownLatch resultLatch;
    private boolean accreditGranted;
    private CountDownLatch confirmLatch;
    private boolean confirmed;

    /**
     * A null task never counts as stopped; a paused task blocks here first, so item code calling
     * this stalls until resume or cancel.
     */
    public static boolean isStopped(FileOperationTask task) {
        if (task != null) {
            task.waitIfPaused();
            return task.wakeLock != null && task.wakeLock.isCancelled();
        }
        return false;
    }

    /**
     * Waits on the latch that pause() made current. A fresh one is made by pause() after the
     * previous one has been released.
     */
    public void waitIfPaused() {
        if (this.cancelled.get())
            try {
                pauseLatch.await();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
    }

    /**
     * The counted-down latch stays at zero, so later waits pass until pause makes a new one.
     */
    public void resume() {
        this.cancelled.set(false);
        if (pauseLatch != null) pauseLatch.countDown();
    }

    @Override
    public void run() {
        synchronized (FileOperationTask.class) {
            FileOperationTask.runningTasks.put(this.taskId, this);
        }

        ArrayList fileItems = new ArrayList();
        int total = this.items.size();
        if (total <= 0) {
            this.handler.post(new ResultRunnable(this, fileItems));
            unregister();
            return;
        }

        boolean cancel = false;
        // On Android R and later without all-files access, the type of the first item picks how
        // access is obtained before the loop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !StorageUtil.isAllFilesAccess()) {
            if (scopeRequested && !(items.get(0) instanceof DefaultFileTask) || (!accreditPending && (items.get(0) instanceof DefaultFileTask))) {
                try {
                    if (scopeLatch == null) scopeLatch = new CountDownLatch(1);
                    if (scopeLatch.getCount() > 0L) {
                        ActivityScopeAccredit.requestManageStorage(context, taskId);
                        scopeLatch.await();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Whether the wait ended by grant, refusal or interrupt, only the actual manager
                // permission decides; without it every item is reported failed and the result is
                // empty.
                if (!Environment.isExternalStorageManager()) {
                    notifyItems();
                    ArrayList newResult = new ArrayList();
                    handler.post(new ResultRunnable(this, newResult));
                    cancel = true;
                }
            } else if (!accreditPending) {
                cancel = false;
            } else {
                // DefaultFileTask items get one bulk URI grant request instead of per-item
                // prompts, and its answer applies to all collected items together.
                if (items.get(0) instanceof DefaultFileTask) {
                    accreditGranted = false;
                    ArrayList uris = new ArrayList();
                    // Collect the content URIs the user has to grant access to
                    for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                        FileItem item = (FileItem) iterator.next();
                        Uri uri = item.getFile().getUri(1);
                        if (uri == null) {
                            Context appContext = com.lb.library.AppContextHolder.getInstance().getContext();
                            uri = StorageSettings.getUriForPath(appContext, item.getPath2());
                            if (uri == null) {
                                // With no URI at all, deleteFileOrDir runs on the spot and the
                                // item is kept only if it returns true; such items enter the
                                // result without a URI in the request.
                                if (!StorageUtil.deleteFileOrDir(item.getPath2(), this)) continue;
                            } else {
                                uris.add(uri);
                            }
                        } else {
                            uris.add(uri);
                        }
                        fileItems.add(item);
                    }
                    if (listener != null) for (Iterator iterator = fileItems.iterator(); iterator.hasNext(); )
                        listener.onPrepare(context, (FileItem) iterator.next());
                    try {
                        if (resultLatch == null) resultLatch = new CountDownLatch(1);
                        // Blocks until setGranted counts down; accreditGranted then holds the
                        // answer read below.
                        if (resultLatch.getCount() > 0L) {
                            ActivityScopeAccredit.requestUriAccess(context, taskId, uris);
                            resultLatch.await();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (listener != null) for (Iterator iterator = fileItems.iterator(); iterator.hasNext(); )
                        listener.onComplete(context, (FileItem) iterator.next(), accreditGranted);
                    // Example: three items collected and the user grants, so a list of three is
                    // posted; on refusal an empty list is posted, even for items already handled
                    // without a URI.
                    postResult(accreditGranted ? fileItems : new ArrayList());
                    // The request is the whole operation on this path, so the item loop is
                    // skipped.
                    cancel = true;
                } else {
                    items.get(0);
                }
            }
        }
        if (cancel) {
            unregister();
            return;
        }

        this.postProgress(0, total);

        for (int current = 0; current < total; ++current) {
            FileItem item = (FileItem) items.get(current);
            // Checked before each item, so a stop takes effect between items and the rest are left
            // out of the result.
            if (wakeLock.isCancelled()) break;
            waitIfPaused();

            if (listener != null) listener.onPrepare(context, item);

            boolean needAccredit = false;
            // accreditPending is true only until the accredit prompt has been answered, so at most
            // one prompt is shown per task.
            int status = item.prepare(context, accreditLatch.getCount() > 0L, this);
            postProgress(current, total);

            waitIfPaused();

            if (2 == status) {
                try {
                    // Posts the prompt to the main thread and blocks until onAccredit; the retry
                    // passes false, so a repeated failure gives 1, not another 2.
                    if (accreditLatch.getCount() > 0L) {
                        handler.post(new AccreditRunnable(this));
                        accreditLatch.await();
                        needAccredit = true;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // needAccredit stays false if the wait was interrupted, which skips the retry and
                // leaves status 2 counted as failure.
                if (needAccredit) {
                    waitIfPaused();
                    postProgress(current, total);
                    status = item.prepare(context, false, this);
                }
            }
            boolean success = status == 0;

            if (success) fileItems.add(item);

            handler.post(new NotifyRunnable(this, item, current, total));
            if (listener != null) listener.onComplete(context, item, success);

        }
        // Final progress, then the successful items go to the result listener on the main thread.
        postProgress(total, total);
        handler.post(new ResultRunnable(this, fileItems));

        unregister();
    }

    private void unregister() {
        synchronized (FileOperationTask.class) {
            FileOperationTask.runningTasks.remove(taskId);
        }
    }

    /**
     * Clears the pause flag, trips the stop signal, then releases a paused worker so it reaches
     * the isCancelled check and leaves the loop.
     */
    public void cancel() {
        this.cancelled.set(false);
        this.wakeLock.cancel();
        if (pauseLatch != null) pauseLatch.countDown();
    }

    public FileOperationTask(Context context, List items) {
        super();
        this.context = context;
        this.items = items;
        this.info = new TaskInfo();
        this.handler = new Handler(Looper.getMainLooper());
        this.taskId = (int) SystemClock.elapsedRealtime();
        this.wakeLock = new CancelSignal();
        this.cancelled = new AtomicBoolean(false);
        this.accreditLatch = new CountDownLatch(1);
        this.pauseLatch = new CountDownLatch(1);
    }

    public static FileOperationTask getById(int id) {
        synchronized (FileOperationTask.class) {
            return (FileOperationTask) FileOperationTask.runningTasks.get(id);
        }
    }

    private void postProgress(int current, int total) {
        this.handler.post(new ProgressRunnable(this, current, total));
    }

    private void postResult(List fileItems) {
        this.handler.post(new ResultRunnable(this, fileItems));
    }

    /**
     * Two passes, so listeners see every onPrepare before any onComplete, each reporting failure.
     */
    private void notifyItems() {
        if (listener != null)
            for (Iterator it = items.iterator(); it.hasNext(); )
                listener.onPrepare(context, (FileItem) it.next());

        if (listener != null)
            for (Iterator it = items.iterator(); it.hasNext(); )
                listener.onComplete(context, (FileItem) it.next(), false);

    }

    public FileOperationTask setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }


    public FileOperationTask setListener(OpListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Stores the answer before releasing the latch, so run reads the new value after its await
     * returns.
     */
    public void setGranted(boolean granted) {
        this.accreditGranted = granted;
        if (resultLatch != null) resultLatch.countDown();
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
        if (confirmLatch != null) confirmLatch.countDown();
    }


    /**
     * Makes a fresh latch if the previous one was released, then sets the flag. The worker blocks
     * at its next waitIfPaused call.
     */
    public void pause() {
        if (pauseLatch.getCount() == 0L) pauseLatch = new CountDownLatch(1);
        this.cancelled.set(true);
    }

    public void onScopeGranted() {
        if (scopeLatch != null) scopeLatch.countDown();
    }

    /**
     * Once released it stays at zero, so later items call prepare with accreditPending false and
     * never return 2.
     */
    public void onAccredit() {
        if (accreditLatch != null)
            accreditLatch.countDown();
    }
}
