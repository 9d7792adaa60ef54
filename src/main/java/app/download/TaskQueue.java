/*
 * Thread-shared list of running tasks, locked on the list for every access; tasks join in start
 * and leave at the end of run.
 */
package app.download;

import app.ringtone.util.RingtoneUtil;

import java.util.LinkedList;
import java.util.List;

class TaskQueue {
	private final List<DownloadTask> tasks = new LinkedList<>();

	void add(DownloadTask task) {
		synchronized (tasks) {
			tasks.add(task);
		}
	}

	void cancelTask(String key) {
		synchronized (tasks) {
			for (DownloadTask each : tasks) {
				// Every task with a matching save path is cancelled, null matching null, while
				// findTask returns only the first match.
				if (key == null && each.getSavePath() == null || key != null && key.equals(each.getSavePath()))
					each.cancel();
			}
		}
	}

	DownloadTask findTask(String key) {
		synchronized (tasks) {
			for (DownloadTask each : tasks) {
				if (RingtoneUtil.equalsSafe(key, each.getSavePath())) {
					return each;
				}
			}
		}
		return null;
	}

	void remove(DownloadTask task) {
		synchronized (tasks) {
			tasks.remove(task);
		}
	}
}
