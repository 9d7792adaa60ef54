package com.prisario.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import tool.audio.cutter.ringtonemaker.R;

/** The start as a user goes through it, shared by the tests that begin at the welcome screen or the drawer. */
final class StartFixture {
	private StartFixture() {
	}

	static void acceptPolicyAndGrantStorage(WelcomeActivity welcome) {
		welcome.findViewById(R.id.privacy_accept).performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
		assertEquals(12306, request.requestCode);
		shadowOf(welcome.getApplication()).grantPermissions(request.requestedPermissions);
		int[] granted = new int[request.requestedPermissions.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
	}

	/** The drawer slides in as frames are drawn: draws the window as the screen would, 50 per second. */
	static void drawFrames(Activity activity, int frames) {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < frames; i++) {
			decor.draw(new Canvas(bitmap));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/**
	 * Runs the main looper while the startup work goes on, until the activity starts another of
	 * the app's (the system's permission dialog is passed over).
	 */
	static Intent nextStarted(Activity activity) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				return next;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		throw new AssertionError(activity.getClass().getSimpleName() + " started no activity");
	}
}
