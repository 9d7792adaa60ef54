/*
 * Walks a set of root directories on a thread pool. It collects readable files for which
 * RingtoneUtil.isInBlacklist returns true on their extension and that MediaStore does not already
 * list. start submits one ScanTask per root, and all tasks share the executor, the finder, the
 * cancel signal and a pending-directory counter. Tasks call back into reportProgress,
 * addMatchedPath and finish. Handler message 0 carries the directory being scanned and is
 * throttled. Message 1 carries the matched paths as a String array and is sent only if the scan
 * was not cancelled.
 */
package app.media.scanner;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.lb.library.CancelSignal;
import com.lb.library.LogUtil;
import com.lb.library.concurrent.NamedThreadFactory;

import app.util.Helpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioScanner {
    private final Handler handler;
    private final CancelSignal state;
    private final MusicFileFinder musicFinder;
    private final ThreadPoolExecutor executor;
    /**
     * Root directory paths to scan, copied from the constructor argument.
     */
    private final List foundPaths = new ArrayList();
    private final List matchedPaths;
    /**
     * Zero-length arrays used only as monitors: foundLock guards matchedPaths, and progressLock
     * guards lastReportTime.
     */
    private final byte[] foundLock = new byte[0];
    private final byte[] progressLock = new byte[0];
    private long lastReportTime = 0;
    /**
     * Used only for the debug timing log; start resets it.
     */
    long startTime = SystemClock.elapsedRealtime();

    public AudioScanner(Handler handler, List pathList) {
        if (pathList != null) {
            this.foundPaths.addAll(pathList);
        }
        this.handler = handler;
        this.state = new CancelSignal();
        // Pool size is the core count plus one, for example 9 threads on 8 cores. Core size equals
        // max size, and the queue is unbounded.
        int cores = Runtime.getRuntime().availableProcessors() + 1;
        this.executor = new ThreadPoolExecutor(cores, cores, 1, TimeUnit.MINUTES, new LinkedBlockingQueue(), new NamedThreadFactory("AudioScanThread"));
        // Lets idle threads exit after the one-minute keep-alive so the pool holds no threads once
        // a scan ends.
        this.executor.allowCoreThreadTimeOut(true);
        this.musicFinder = new MusicFileFinder();
        this.matchedPaths = new ArrayList();

    }

    /**
     * Only sets the signal. Tasks check it per directory and per file, and finish then sends
     * nothing.
     */
    public void cancel() {
        this.state.cancel();
    }

    public void addMatchedPath(String path) {
        synchronized (this.foundLock) {
            this.matchedPaths.add(path);
        }
    }


    /**
     * Called by a ScanTask that sees the shared pending count at zero.
     */
    public void finish() {
        if (LogUtil.DEBUG) {
            Log.e("ScanCalculator", Helpers.newBuilder("onAudioScanFinished :").append(SystemClock.elapsedRealtime() - this.startTime).toString());
        }
        synchronized (this.foundLock) {
            if (!this.state.isCancelled()) {
                String[] configArray = new String[this.matchedPaths.size()];
                // Copies the list while holding the same lock that addMatchedPath uses, so the
                // array is a consistent snapshot.
                this.matchedPaths.toArray(configArray);
                this.handler.obtainMessage(1, configArray).sendToTarget();
            }
        }
    }

    public void reportProgress(String path) {
        synchronized (this.progressLock) {
            long time = SystemClock.elapsedRealtime();
            // Throttle progress messages to at most one per 100 ms
            if (time - this.lastReportTime > 100) {
                this.lastReportTime = time;
                this.handler.obtainMessage(0, path).sendToTarget();
            }
        }
    }

    public void start() {
        this.startTime = SystemClock.elapsedRealtime();
        // Counter starts at the number of roots. With an empty path list no task runs, so finish
        // is never called and no result message is sent.
        AtomicInteger activeCount = new AtomicInteger(this.foundPaths.size());
        // The list is raw, so every element must be a String or this cast fails.
        for (String path : (List<String>) this.foundPaths) {
            ScanTask task = new ScanTask(executor, musicFinder, activeCount, this, state, new File(path));
            executor.execute(task);
        }
    }


}
