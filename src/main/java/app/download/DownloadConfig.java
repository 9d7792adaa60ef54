/*
 * Shared settings for download builders: DownloadManager.enqueue reads the key, listener and check
 * fields here and calls createTask to build the runnable task.
 */
package app.download;

import java.util.concurrent.Executor;

public abstract class DownloadConfig {
	protected String key;
	protected Executor executor;
	protected boolean resumable;
	protected DownloadListener listener;
	protected PathResolver pathResolver;
	protected String checksum;
	protected int checkType;

	public abstract String getKey();

	public abstract DownloadListener getListener();

	public abstract DownloadTask createTask();
}
