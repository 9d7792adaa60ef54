/*
 * Builder for a task that downloads several URLs under one key; createTask resolves each URL to a
 * local path with the PathResolver, keeping list order, so urls and pathResolver must be set
 * before enqueueing.
 */
package app.download;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class MultiFileConfig extends DownloadConfig {
	private List<String> urls;
	/**
	 * Expected byte count of all files together, used as the progress total instead of each
	 * response's length.
	 */
	private long totalSize;

	@Override
	public DownloadTask createTask() {
		List<String> urls = this.urls;
		List<String> paths = new ArrayList<>(urls.size());
		for (String each : urls) {
			paths.add(pathResolver.resolvePath(each));
		}
		// The key becomes the task's save path, which findTask and cancel match on; it has no
		// default here, so it may be null.
		DownloadTask downloadTask = new MultiFileTask(executor, key, urls, paths, totalSize, resumable);
		return downloadTask;
	}

	public MultiFileConfig setCheckInfo(int checkType, String checksum) {
		this.checkType = checkType;
		this.checksum = checksum;
		return this;
	}

	public MultiFileConfig setTotalSize(long totalSize) {
		this.totalSize = totalSize;
		return this;
	}

	public MultiFileConfig setListener(DownloadListener listener) {
		this.listener = listener;
		return this;
	}

	public MultiFileConfig setPathResolver(PathResolver pathResolver) {
		this.pathResolver = pathResolver;
		return this;
	}

	public MultiFileConfig setKey(String key) {
		this.key = key;
		return this;
	}

	public MultiFileConfig setUrls(List<String> urls) {
		this.urls = urls;
		return this;
	}

	public MultiFileConfig setExecutor(Executor executor) {
		this.executor = executor;
		return this;
	}

	public MultiFileConfig setResumable(boolean resumable) {
		this.resumable = resumable;
		return this;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public DownloadListener getListener() {
		return listener;
	}
}
