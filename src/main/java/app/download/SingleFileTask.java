/*
 * Fetches one URL to one path, skipping the network when not resumable and a non-empty regular
 * file already exists there, which counts as success.
 */
package app.download;

import java.io.File;
import java.util.concurrent.Executor;

public class SingleFileTask extends DownloadTask {
	private final String url;
	private final String path;
	private final boolean resumable;

	public SingleFileTask(Executor executor, String key, String url, String path, boolean resumable) {
		super(executor);
		this.url = url;
		this.path = path;
		this.resumable = resumable;
		setSavePath(key);
	}

	@Override
	protected int doDownload() {
		if (!resumable) {
			File f = new File(path);
			if (f.exists() && f.isFile() && f.length() > 0) return 0;
		}
		return downloadFile(url, path, resumable);
	}
}
