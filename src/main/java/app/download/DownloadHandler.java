/*
 * Delivers posted DownloadMessages to their listeners on the main looper, so callbacks run on the
 * UI thread whatever thread reported them.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DownloadHandler extends Handler {

	DownloadHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case DownloadMessage.START:
				DownloadMessage data = (DownloadMessage) msg.obj;
				// The listener is read when the message is handled, not when it was posted, so a
				// listener swapped in by setListener also receives an earlier queued copy.
				if (data.listener != null) {
					data.listener.onStart(data.path);
				}
				break;

			case DownloadMessage.PROGRESS:
				data = (DownloadMessage) msg.obj;
				if (data.listener != null) {
					data.listener.onProgress(data.path, data.offset, data.total);
				}
				break;

			case DownloadMessage.COMPLETE:
				data = (DownloadMessage) msg.obj;
				if (data.listener != null) {
					data.listener.onComplete(data.path, data.code);
				}
				break;
		}
	}

}
