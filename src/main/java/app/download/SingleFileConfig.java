/*
 * Builder for a one-URL download whose key defaults to the URL; createTask resolves the URL
 * through the PathResolver to get the local file path.
 */
package app.download;

import java.util.concurrent.Executor;

public class SingleFileConfig extends DownloadConfig {
	private String url;

	@Override
	public DownloadTask createTask() {
		String url = this.url;
		String path = pathResolver.resolvePath(this.url);
		return new SingleFileTask(executor, key != null ? key : url, url, path, resumable);
	}

	public SingleFileConfig setCheckInfo(int checkType, String checksum) {
		this.checkType = checkType;
		this.checksum = checksum;
		return this;
	}

	public SingleFileConfig setListener(DownloadListener listener) {
		this.listener = listener;
		return this;
	}

	public SingleFileConfig setPathResolver(PathResolver pathResolver) {
		this.pathResolver = pathResolver;
		return this;
	}

	public SingleFileConfig setUrl(String url) {
		this.url = url;
		// Only fills an unset key, so an explicit key set earlier is kept, and a second setUrl
		// leaves the key at the first URL.
		if (key == null) {
			key = url;
		}
		return this;
	}

	public SingleFileConfig setExecutor(Executor executor) {
		this.executor = executor;
		return this;
	}

	@Override
	public String getKey() {
		return key != null ? key : url;
	}

	@Override
	public DownloadListener getListener() {
		return listener;
	}
}
