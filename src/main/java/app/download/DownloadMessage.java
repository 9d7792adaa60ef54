package app.download;

/**
 * Snapshot of one task event. The dispatcher keeps the latest one so that status can be derived
 * and events replayed.
 */
public class DownloadMessage {
	public static final int START = 1, PROGRESS = 2, COMPLETE = 3;
	String path;
	int code;
	long total, offset;
	DownloadListener listener;
	private int what;

	static DownloadMessage ofComplete(DownloadListener listener, String path, int code) {
		DownloadMessage dataObj = new DownloadMessage();
		dataObj.listener = listener;
		dataObj.path = path;
		dataObj.code = code;
		dataObj.what = COMPLETE;
		return dataObj;
	}

	static DownloadMessage ofProgress(DownloadListener listener, String path, long offset, long total) {
		DownloadMessage dataObj = new DownloadMessage();
		dataObj.listener = listener;
		dataObj.path = path;
		dataObj.offset = offset;
		dataObj.total = total;
		dataObj.what = PROGRESS;
		return dataObj;
	}

	static DownloadMessage ofStart(DownloadListener listener, String path) {
		DownloadMessage dataObj = new DownloadMessage();
		dataObj.listener = listener;
		dataObj.path = path;
		dataObj.what = START;
		return dataObj;
	}

	/**
	 * DownloadManager reports status 3 for a completed message.
	 */
	public boolean isComplete() {
		return what == COMPLETE;
	}

	public void send() {
		// Does nothing without a listener. The object itself is posted, so later field changes
		// affect a pending message.
		if (listener != null) DownloadDispatcher.handler.obtainMessage(what, this).sendToTarget();
	}
}
