/*
 * Static entry point over one lazily created TaskQueue: enqueue reuses a running task with the
 * same key or builds and starts a new one, and the status methods combine files on disk with the
 * task's last dispatched event.
 */
package app.download;

import java.io.File;
import java.util.List;

public class DownloadManager {
	private static TaskQueue queue;

	// status: 0 stopped, 1 preparing, 2 downloading, 3 completed
	public static int getStatusForFiles(String key, List<String> relatePaths, PathResolver pathResolver) {
		// An empty list leaves this true, so it reports completed.
		boolean completed = true;

		for (String path : relatePaths) {
			File file = new File(pathResolver.resolvePath(path));
			if (!file.exists() || file.length() <= 0) {
				completed = false;
				break;
			}
		}

		if (completed) {
			return 3;
		} else {
			DownloadTask task = null;
			// Checking the field first keeps a status query from creating the queue.
			if (queue != null) task = getQueue().findTask(key);
			if (task == null) return 0;
			// No event yet gives 1 (preparing); a COMPLETE event gives 3 whatever its result code,
			// even with files missing; any other event gives 2.
			DownloadMessage msg = task.dispatcher.getLastMessage();
			if (msg == null) {
				return 1;
			} else if (msg.isComplete()) {
				return 3;
			} else {
				return 2;
			}
		}
	}

	// status: 0 stopped, 1 preparing, 2 downloading, 3 completed
	public static int getStatus(String key, PathResolver pathResolver) {
		File file = new File(pathResolver.resolvePath(key));
		boolean completed = file.exists() && file.length() > 0;
		if (completed) {
			return 3;
		} else {
			DownloadTask task = null;
			if (queue != null) task = getQueue().findTask(key);
			if (task == null) return 0;
			DownloadMessage msg = task.dispatcher.getLastMessage();
			if (msg == null) {
				return 1;
			} else if (msg.isComplete()) {
				return 3;
			} else {
				return 2;
			}
		}
	}

	public static void enqueue(DownloadConfig downloadConfig) {
		TaskQueue queue = getQueue();
		String key = downloadConfig.getKey();
		DownloadTask task = queue.findTask(key);
		// Tasks are deduplicated by key; for an existing one only the listener is replaced and its
		// last event replayed.
		if (task == null) {
			task = downloadConfig.createTask();
			// Queue, listener and check info must be set before start, since start registers the
			// task and run reads them on the executor.
			task.setQueue(queue);
			DownloadListener listener = downloadConfig.getListener();
			task.dispatcher.setListener(listener);
			task.setCheckInfo(downloadConfig.checkType, downloadConfig.checksum);
			task.start();
		} else {
			DownloadListener listener = downloadConfig.getListener();
			task.dispatcher.setListener(listener);
		}
	}

	public static void addListener(String key, DownloadListener listener) {
		DownloadTask task = getQueue().findTask(key);
		if (task != null) {
			task.dispatcher.setListener(listener);
		}
	}

	public static TaskQueue getQueue() {
		if (queue == null) {
			synchronized (TaskQueue.class) {
				if (queue == null) {
					queue = new TaskQueue();
				}
			}
		}

		return queue;
	}

	public static void cancel(String savePath) {
		if (queue != null) getQueue().cancelTask(savePath);
	}
}
