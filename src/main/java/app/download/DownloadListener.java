/*
 * Callbacks for a download's start, byte progress and final result code.
 */
package app.download;

public interface DownloadListener {
	void onComplete(String savePath, int result);

	void onProgress(String savePath, long downloadedBytes, long totalBytes);

	void onStart(String savePath);
}
