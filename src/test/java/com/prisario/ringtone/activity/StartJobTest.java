package com.prisario.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.database.LibraryFixture;
import app.storage.util.UriPreferences;

import com.lb.library.AppState;
import com.prisario.privacy.PrivacyPolicyHelper;
import com.prisario.ringtone.activity.audiooutput.LibraryFragment;
import com.prisario.ringtone.activity.audiooutput.SlidingMenuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import tool.audio.cutter.ringtonemaker.R;

/** The start: from the launcher to the library screen, and the welcome screen's redirect rule. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartJobTest {

	@Before
	public void freshProcess() {
		// A new process: nothing started yet (these singletons are static and outlive one test).
		LibraryFixture.setUp();
		AppState.getInstance().setInitialized(false);
	}

	@Test
	public void firstStartReachesTheLibraryWithItsDrawer() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		assertFalse("the welcome screen is the entry: no redirect to itself", welcome.isFinishing());

		acceptPolicyAndGrantStorage(welcome);
		assertFalse(PrivacyPolicyHelper.needShow(welcome));

		Intent next = nextStarted(welcome);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The startup work has opened the stores the screens read (no document folder chosen yet).
		assertNull(UriPreferences.getInstance().getDocumentUri());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertFalse("launched: the main screen stays", main.isFinishing());
		assertTrue(main.getCurrentFragment() instanceof LibraryFragment);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_menu) instanceof SlidingMenuFragment);
		assertNotNull(main.findViewById(R.id.cutter_view));

		DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
		main.toggleMenu();
		drawFrames(main, 40);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		assertTrue(main.findViewById(R.id.sliding_menu_settings).isShown());
	}

	@Test
	public void aScreenOpenedBeforeTheStartGoesThroughTheWelcomeScreenAndBack() throws Exception {
		SettingActivity early = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(early.isFinishing());
		Intent redirect = shadowOf(early).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), redirect.getComponent().getClassName());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, redirect).setup().get();
		acceptPolicyAndGrantStorage(welcome);
		Intent target = nextStarted(welcome);
		assertEquals(SettingActivity.class.getName(), target.getComponent().getClassName());

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, target).setup().get();
		assertFalse(setting.isFinishing());
		assertNull(shadowOf(setting).getNextStartedActivity());
	}

	private static void acceptPolicyAndGrantStorage(WelcomeActivity welcome) {
		welcome.findViewById(R.id.privacy_accept).performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
		assertEquals(12306, request.requestCode);
		shadowOf(welcome.getApplication()).grantPermissions(request.requestedPermissions);
		int[] granted = new int[request.requestedPermissions.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
	}

	/** The drawer slides in as frames are drawn: draws the window as the screen would, 50 per second. */
	private static void drawFrames(Activity activity, int frames) {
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
	private static Intent nextStarted(Activity activity) throws InterruptedException {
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
