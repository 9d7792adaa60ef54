/*
 * Sums the running record service, the running render service and the event count on lifecycle
 * events of type 1, 6, 7 or 8. Going from 0 to exactly 1 registers the media scanner; going from 1
 * to 0 abandons audio focus and unregisters it. Any other change, such as 0 to 2, only updates
 * lastState.
 */
package app.audio.player;

import app.media.scan.MediaScanner;

import com.prisario.ringtone.service.RecordService;
import com.prisario.ringtone.service.RenderService;
import com.lb.library.AppContextHolder;
import com.lb.library.LifecycleEvent;
import com.lb.library.LifecycleListener;

public class RecordStateListener implements LifecycleListener {
	private int lastState = 0;

	@Override
	public void onLifecycleChanged(LifecycleEvent event) {
		int type = event.getType();
		if (type == 1 || type == 6 || type == 7 || type == 8) {
			int currentState = RecordService.isRunning() ? 1 : 0;
			currentState += RenderService.isRunning() ? 1 : 0;
			currentState += event.getCount();
			if (lastState == 0 && currentState == 1) {
				MediaScanner.getInstance().register(AppContextHolder.getInstance().getContext());
			} else if (lastState == 1 && currentState == 0) {
				AudioFocusHelper.getInstance().abandonFocus();
				MediaScanner.getInstance().unregister(AppContextHolder.getInstance().getContext());
			}
			lastState = currentState;
		}
	}
}
