/*
 * Runs render tasks one at a time for the whole app and relays their events to registered
 * listeners and the render service notification. enqueue stores a task keyed by its audio and
 * starts it if nothing is running. When a task reports onTaskFinished, current is cleared and a
 * posted ScheduleNextRunnable starts the oldest pending task. Task events are re-posted to the
 * main thread before listeners run. lock guards pending and current, and startNext expects it to
 * be held.
 */
package app.ringtone.render.task;

import android.app.Application;

import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.RenderNotifyData;
import com.prisario.ringtone.service.RenderService;
import com.lb.library.AppContextHolder;
import com.lb.library.UiHandler;
import com.lb.library.thread.ThreadUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tool.audio.cutter.ringtonemaker.R;

public final class RenderQueue implements RenderCallback {
    private static RenderQueue instance;
    private RenderTask current;
    final Object lock = new Object();
    /**
     * Insertion-ordered, so tasks start first-in first-out; enqueuing a task whose audio equals a
     * pending one replaces that task but keeps the earlier position.
     */
    private LinkedHashMap pending = new LinkedHashMap();
    /**
     * addListener refuses duplicates; the callbacks iterate this list only on the main thread.
     */
    private List listeners = new ArrayList();

    // state: 0 = in progress, 1 = success, 2 or 3 = failure
    private void updateNotification(int state, int progress, Audio audio) {
        Application app = AppContextHolder.getInstance().getApplication();
        // Nothing is sent unless the application is known and the render service is already
        // running.
        if (app != null && RenderService.isRunning()) {
            String text = "";
            if (state == 0) {
                // For example progress 42 gives the progress string followed by " 42%".
                text = app.getString(R.string.convert_progress) + " " + progress + "%";
            } else if (state == 1) {
                text = app.getString(R.string.convert_success);
            } else if (state == 2 || state == 3) {
                text = app.getString(R.string.convert_fail);
            }
            RenderService.sendAction(AppContextHolder.getInstance().getApplication(), "ACTION_UPDATE_NOTIFICATION", new RenderNotifyData(text, audio.getFileName(), progress, audio.getCategory()));
        }
    }

    private RenderQueue() {
    }

    final void startNext() {
        // Does nothing while a task runs, so at most one task is processed at a time.
        if (this.current == null && !this.pending.isEmpty()) {
            Iterator it = this.pending.entrySet().iterator();
            Map.Entry next = (Map.Entry) it.next();
            // Removed before processing, so cancelTask no longer finds it in pending and cancels
            // it as current instead.
            it.remove();
            this.current = (RenderTask) next.getValue();
            // process is invoked while the caller still holds lock.
            this.current.process();
        }
    }

    public static RenderQueue getInstance() {
        if (instance == null) {
            synchronized (RenderQueue.class) {
                if (instance == null) {
                    // Double-checked creation so concurrent first calls share one queue.
                    instance = new RenderQueue();
                }
            }
        }
        return instance;
    }

    public void cancelAll() {
        synchronized (this.lock) {
            // Pending tasks are released with no listener events; only the running task is
            // cancelled, and its own onCancelled callback later clears current.
            Iterator it = this.pending.entrySet().iterator();
            while (it.hasNext()) {
                ((RenderTask) ((Map.Entry) it.next()).getValue()).release();
                it.remove();
            }
            if (this.current != null) {
                this.current.cancel();
            }
        }
    }

    public void cancelTask(Audio audio) {
        synchronized (this.lock) {
            // Matches by the audio's equals and hashCode; an audio that is neither pending nor
            // current is ignored.
            RenderTask renderTask = (RenderTask) this.pending.get(audio);
            if (renderTask != null) {
                this.pending.remove(audio);
                renderTask.release();
            } else if (this.current != null && audio.equals(this.current.getAudio())) {
                this.current.cancel();
            }
        }
    }

    @Override
    public void onProgress(Audio audio, int progress) {
        // Off the main thread the same call is re-posted to the UI handler, which calls this
        // method again on the main thread.
        if (ThreadUtil.isMainThread()) {
            for (RenderListener listener : (List<RenderListener>) this.listeners) {
                listener.onProgress(audio, progress);
            }
            updateNotification(0, progress, audio);
            return;
        }
        UiHandler.getInstance().post(new ProgressRunnable(this, audio, progress));
    }

    public void addListener(RenderListener renderListener) {
        if (!this.listeners.contains(renderListener)) {
            this.listeners.add(renderListener);
        }
    }

    public void enqueue(RenderTask renderTask) {
        synchronized (this.lock) {
            this.pending.put(renderTask.getAudio(), renderTask);
            startNext();
        }
    }

    @Override
    public void onComplete(Audio audio) {
        if (ThreadUtil.isMainThread()) {
            for (RenderListener listener : (List<RenderListener>) this.listeners) {
                listener.onComplete(audio);
            }
            RenderService.sendAction(AppContextHolder.getInstance().getApplication(), "ACTION_COMPlETE_NOTIFICATION", null);
            return;
        }
        UiHandler.getInstance().post(new CompleteRunnable(this, audio));
    }

    public Audio getCurrentAudio() {
        synchronized (this.lock) {
            if (this.current == null) {
                // When idle, returns a placeholder from Audio.createUnknown rather than null.
                return Audio.createUnknown();
            }
            return this.current.getAudio();
        }
    }

    public void removeListener(RenderListener renderListener) {
        this.listeners.remove(renderListener);
    }

    /**
     * Counts only waiting tasks; isBusy reports the running one.
     */
    public int getPendingCount() {
        int size;
        synchronized (this.lock) {
            size = this.pending.size();
        }
        return size;
    }

    @Override
    public void onTaskFinished() {
        synchronized (this.lock) {
            // Starting the next task is deferred to a posted ScheduleNextRunnable instead of
            // calling startNext here.
            this.current = null;
            UiHandler.getInstance().post(new ScheduleNextRunnable(this));
        }
    }

    public boolean isBusy() {
        boolean busy;
        synchronized (this.lock) {
            busy = this.current != null;
        }
        return busy;
    }

    @Override
    public void onError(Audio audio, int errorCode) {
        if (ThreadUtil.isMainThread()) {
            for (RenderListener listener : (List<RenderListener>) this.listeners) {
                listener.onError(audio, errorCode);
            }
            // Error and cancel send the same completion action to the service as success does.
            RenderService.sendAction(AppContextHolder.getInstance().getApplication(), "ACTION_COMPlETE_NOTIFICATION", null);
            return;
        }
        UiHandler.getInstance().post(new ErrorRunnable(this, audio, errorCode));
    }

    @Override
    public void onCancelled(Audio audio) {
        if (ThreadUtil.isMainThread()) {
            for (RenderListener listener : (List<RenderListener>) this.listeners) {
                listener.onCancelled(audio);
            }
            RenderService.sendAction(AppContextHolder.getInstance().getApplication(), "ACTION_COMPlETE_NOTIFICATION", null);
            return;
        }
        UiHandler.getInstance().post(new CancelledRunnable(this, audio));
    }

    @Override
    public void onPrepare(Audio audio) {
        if (ThreadUtil.isMainThread()) {
            for (RenderListener listener : (List<RenderListener>) this.listeners) {
                listener.onPrepare(audio);
            }
            // Shows the in-progress notification at 0% as the task begins.
            updateNotification(0, 0, audio);
        } else {
            UiHandler.getInstance().post(new PrepareRunnable(this, audio));
        }
    }
}
