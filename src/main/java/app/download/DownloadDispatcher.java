/*
 * Fans each task's events out two ways: the per-task listener gets them through a message posted
 * to the main-thread handler, while listeners in the static set are called directly on the
 * reporting thread under the shared lock.
 */
package app.download;

import java.util.HashSet;
import java.util.Set;

public class DownloadDispatcher implements DownloadListener {
	private static final Set<DownloadListener> listeners = new HashSet<>();
	private static final Object lock = new Object();
	static final DownloadHandler handler = new DownloadHandler();
	private DownloadListener listener;
	/**
	 * Most recent event; DownloadManager reads a null here as a queued task that has not reported
	 * anything yet.
	 */
	private DownloadMessage lastMessage;

	public DownloadMessage getLastMessage() {
		return lastMessage;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
		// Replays the last event to a newly attached listener, so one attached after the task
		// started still learns its current state.
		if (lastMessage != null) {
			lastMessage.listener = listener;
			lastMessage.send();
		}
	}

	@Override
	public void onComplete(String savePath, int result) {
		lastMessage = DownloadMessage.ofComplete(listener, savePath, result);
		lastMessage.send();
		if (listeners.size() > 0)
			synchronized (lock) {
				for (DownloadListener each : listeners) {
					each.onComplete(savePath, result);
				}
			}
	}

	@Override
	public void onProgress(String savePath, long completed, long total) {
		lastMessage = DownloadMessage.ofProgress(listener, savePath, completed, total);
		lastMessage.send();
		if (listeners.size() > 0)
			synchronized (lock) {
				for (DownloadListener each : listeners) {
					each.onProgress(savePath, completed, total);
				}
			}
	}

	@Override
	public void onStart(String savePath) {
		lastMessage = DownloadMessage.ofStart(listener, savePath);
		lastMessage.send();
		if (listeners.size() > 0)
			synchronized (lock) {
				for (DownloadListener each : listeners) {
					each.onStart(savePath);
				}
			}
	}

}
