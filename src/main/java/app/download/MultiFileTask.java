/*
 * Downloads a list of URLs one after another into matching paths, reporting progress for the whole
 * set against the configured totalSize.
 */
package app.download;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;

public class MultiFileTask extends DownloadTask {
	private final List<String> urls;
	private final List<String> paths;
	private final long totalSize;
	private final boolean resumable;

	public MultiFileTask(Executor executor, String key, List<String> urls, List<String> paths, long totalSize, boolean resumable) {
		super(executor);
		this.urls = urls;
		this.paths = paths;
		this.totalSize = totalSize;
		this.resumable = resumable;
		setSavePath(key);
	}

	@Override
	protected void onProgress(String url, long completed, long total) {
		dispatcher.onProgress(getSavePath(), completed, totalSize);
	}

	@Override
	protected int doDownload() {
		for (int i = 0; i < urls.size(); i++) {
			String urlPath = urls.get(i);
			String filePath = paths.get(i);

			// When not resumable, a non-empty file already at the path is skipped and counted,
			// e.g. totalSize 300 and an existing 100-byte first file gives progress 100/300 before
			// the second file starts.
			if (!resumable) {
				File file = new File(filePath);
				if (file.exists() && file.length() > 0) {
					downloadedBytes += file.length();
					if (!isCancelled()) dispatcher.onProgress(getSavePath(), downloadedBytes, totalSize);
					continue;
				}
			}

			int result = downloadFile(urlPath, filePath, resumable);
			// The first failure ends the task with 1; files already fetched stay on disk.
			if (result != 0) {
				return 1;
			}
		}

		return 0;
	}
}
