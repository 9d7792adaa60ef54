/*
 * Runs one download on an executor: start registers the task in the queue and submits it, and run
 * reports start, checks the checksum, calls the subclass's doDownload, leaves the queue and
 * reports the result code. downloadFile streams one URL into a .tmp file with optional range
 * resume, then renames it into place. cancel signals pauseController, which these steps poll;
 * start and completion events are skipped once it is cancelled.
 */
package app.download;

import com.lb.library.CancelSignal;
import com.lb.library.FileUtil;
import com.lb.library.LogUtil;

import app.download.check.FileChecker;
import app.ringtone.util.RingtoneUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

public abstract class DownloadTask implements Runnable {
	protected final DownloadDispatcher dispatcher;
	/**
	 * Accumulates across every downloadFile call of this task, which lets multi-file tasks report
	 * overall progress.
	 */
	protected long downloadedBytes;
	private final CancelSignal pauseController;
	private TaskQueue queue;
	private String savePath;
	private String checksum;
	private int checkType;
	private final Executor executor;

	public DownloadTask(Executor executor) {
		this.executor = executor;
		this.dispatcher = new DownloadDispatcher();
		this.pauseController = new CancelSignal();
	}

	public void cancel() {
		pauseController.cancel();
	}

	public String getSavePath() {
		return savePath;
	}

	protected boolean isCancelled() {
		return pauseController.isCancelled();
	}

	/**
	 * @return 0 on success, otherwise a failure code
	 */
	protected abstract int doDownload();

	@Override
	public void run() {
		if (!isCancelled()) dispatcher.onStart(savePath);
		String sum = checksum;
		int type = checkType;
		// Without a checksum the check runs with type 0.
		if (sum == null) {
			sum = null;
			type = 0;
		}

		int result;
		// Check result 2 is passed on as the task result, 1 lets the download run, and any other
		// value ends the task with result 1.
		int checkResult = FileChecker.check(type, sum);
		if (checkResult == 2) {
			result = 2;
		} else if (checkResult == 1) {
			result = doDownload();
		} else {
			result = 1;
		}

		// Removed before completion is reported, so an enqueue for the same key after this point
		// creates a new task.
		if (queue != null) queue.remove(this);

		if (!isCancelled()) dispatcher.onComplete(savePath, result);
	}

	public void start() {
		if (queue != null) queue.add(this);

		executor.execute(this);
	}

	protected int downloadFile(String urlPath, String filePath, boolean resumable) {
		InputStream in = null;
		RandomAccessFile out = null;
		HttpURLConnection urlConnection = null;
		try {
			String tmpFilePath = filePath + ".tmp";
			File tmpFile = new File(tmpFilePath);
			URL url = new URL(resolveUrl(urlPath));
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(10000);
			urlConnection.setReadTimeout(10000);
			// A non-resumable call continues from the current .tmp length, e.g. 4096 bytes gives
			// the header "bytes=4096-".
			long startPos = resumable ? 0 : tmpFile.length();
			if (!resumable) {
				urlConnection.setRequestProperty("range", "bytes=" + startPos + "-");
			}
			urlConnection.connect();
			// A server that ignores the range sends the whole body, so writing starts again at 0.
			if (startPos > 0 && urlConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				startPos = 0;
			}

			if (isCancelled()) {
				return 1;
			}

			FileUtil.prepareFile(tmpFile.getAbsolutePath(), resumable);
			in = urlConnection.getInputStream();
			// Content length counts only the bytes being sent, so the resume offset is added to
			// get the file total; getContentLength returns -1 when the length is unknown.
			long totalLength = startPos + urlConnection.getContentLength();
			out = new RandomAccessFile(tmpFile, "rw");
			// Truncating to startPos drops any tail past the resume point, or the whole old file
			// when startPos is 0, before writing.
			out.setLength(startPos);
			out.seek(startPos);

			byte[] buffer = new byte[8192];
			int readCount;
			downloadedBytes += startPos;
			while ((readCount = in.read(buffer)) != -1) {
				out.write(buffer, 0, readCount);
				downloadedBytes += readCount;
				if (isCancelled()) {
					// A cancelled download leaves the .tmp file in place and skips the rename.
					return 1;
				}
				onProgress(urlPath, downloadedBytes, totalLength);
			}

			if (isCancelled()) {
				return 1;
			}

			File destFile = new File(filePath);
			// Only a successful rename of the finished .tmp file yields 0.
			FileUtil.prepareFile(filePath, true);
			// 下载成功，保存文件目录
			return tmpFile.renameTo(destFile) ? 0 : 1;
		} catch (Exception e) {
			// Any failure, including a connect or read timeout after 10 s, is logged and falls
			// through to result 1.
			LogUtil.error("BaseDownloadTask", e);
		} finally {
			RingtoneUtil.closeQuietly(in);
			RingtoneUtil.closeQuietly(out);
			RingtoneUtil.disconnectQuietly(urlConnection);
		}

		return 1;
	}

	/**
	 * The placeholder hosts (*.example) are reached through the base URL that the system property
	 * "ringtone.hosts" names, e.g. http://127.0.0.1:8080: https://music.example/data/a.xml is then
	 * fetched from http://127.0.0.1:8080/music.example/data/a.xml. Any other URL, or any URL while
	 * the property is unset, is used as it is.
	 */
	public static String resolveUrl(String url) {
		String base = System.getProperty("ringtone.hosts");
		int start = url == null ? -1 : url.indexOf("://");
		if (base == null || start < 0) {
			return url;
		}
		int end = url.indexOf('/', start + 3);
		String host = end < 0 ? url.substring(start + 3) : url.substring(start + 3, end);
		if (!host.endsWith(".example")) {
			return url;
		}
		return base + "/" + host + (end < 0 ? "" : url.substring(end));
	}

	protected void onProgress(String url, long completed, long total) {
		dispatcher.onProgress(savePath, completed, total);
	}

	public void setCheckInfo(int checkType, String checksum) {
		this.checkType = checkType;
		this.checksum = checksum;
	}

	protected void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void setQueue(TaskQueue queue) {
		this.queue = queue;
	}
}
