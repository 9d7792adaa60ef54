/*
 * Scans one start directory and its subdirectories breadth-first with a local queue. Each
 * subdirectory becomes a new task when the pool has idle threads, and otherwise joins this task's
 * queue. The shared counter is raised once when a directory is discovered and lowered once when it
 * is dequeued, so zero means no directory is left anywhere. The task that observes zero after
 * emptying its queue calls AudioScanner.finish. Matches go to AudioScanner.addMatchedPath.
 */
package app.media.scanner;

import com.lb.library.CancelSignal;
import com.lb.library.FileUtil;

import app.ringtone.util.RingtoneUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class ScanTask implements Runnable {
    private final ThreadPoolExecutor executor;
    private final MusicFileFinder finder;
    private final AtomicInteger pendingCount;
    private final AudioScanner scanner;
    private final CancelSignal state;
    private final File directory;

    public ScanTask(ThreadPoolExecutor executor, MusicFileFinder finder, AtomicInteger pendingCount, AudioScanner scanner, CancelSignal state, File directory) {
        this.executor = executor;
        this.finder = finder;
        this.pendingCount = pendingCount;
        this.scanner = scanner;
        this.state = state;
        this.directory = directory;
    }

    @Override
    public void run() {
        LinkedList queue = new LinkedList();
        queue.add(this.directory);
        while (!queue.isEmpty()) {
            try {
                File current = (File) queue.remove(0);
                // After cancellation queued directories are still dequeued and counted down
                // without being listed, so the counter still reaches zero.
                if (!this.state.isCancelled()) {
                    this.scanner.reportProgress(current.getAbsolutePath());
                    File[] files = current.listFiles();
                    // listFiles gives null when the path is not a readable directory; null and
                    // empty listings are both skipped.
                    if (files != null && files.length != 0) {
                        for (File file : files) {
                            if (this.state.isCancelled()) {
                                // Stops listing only this directory; anything left in the queue is
                                // drained by the check above.
                                break;
                            } else if (file.isDirectory()) {
                                // Raised before the hand-off so the count cannot reach zero while
                                // the new directory waits to be scanned.
                                this.pendingCount.incrementAndGet();
                                // Hand the directory to an idle worker, otherwise scan it in this task
                                if (this.executor.getActiveCount() < this.executor.getCorePoolSize()) {
                                    this.executor.execute(new ScanTask(this.executor, this.finder, this.pendingCount, this.scanner, this.state, file));
                                } else {
                                    queue.add(file);
                                }
                            } else if (file.canRead() && !file.isHidden() && file.length() > 1) {
                                String path = file.getAbsolutePath();
                                // The extension test runs first, so the MediaStore lookup only
                                // happens for candidate files.
                                if (RingtoneUtil.isInBlacklist(FileUtil.getExtension(file.getAbsolutePath(), false)) && !this.finder.isMediaFile(path)) {
                                    this.scanner.addMatchedPath(path);
                                }
                            }
                        }
                    }
                }
            } finally {
                // Runs even if listing throws, so each dequeued directory is counted down exactly
                // once.
                this.pendingCount.decrementAndGet();
            }
        }
        if (this.pendingCount.get() == 0) {
            this.scanner.finish();
        }
    }



}
