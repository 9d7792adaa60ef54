/*
 * Handler that drives the welcome screen with two messages. Each message's obj is a WeakReference
 * to the WelcomeActivity, so a queued message does not hold the activity. A missing or cleared
 * reference makes the message do nothing.
 */
package com.prisario.ringtone.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

class WelcomeHandler extends Handler {

	WelcomeHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		// Message 0 ends the startup work and hands on; any other message shows the skip text.
		if (msg.what == 0) {
			// Removing pending message 1 keeps the skip text from appearing after the hand-off.
			removeMessages(1);
			WeakReference<WelcomeActivity> weak = (WeakReference<WelcomeActivity>) msg.obj;
			if (weak != null && weak.get() != null) {
				WelcomeActivity.executeAfterDataSucceed(weak.get());
			}
		} else {
			WeakReference<WelcomeActivity> weak = (WeakReference<WelcomeActivity>) msg.obj;
			if (weak != null && weak.get() != null) {
				weak.get().skipText.setVisibility(View.VISIBLE);
			}
		}
	}
}
