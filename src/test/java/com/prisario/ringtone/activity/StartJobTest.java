/*
 * Follows the first launch from the launcher intent through the welcome screen to the main
 * screen's library and drawer. It also checks that a screen opened before the app has started is
 * sent to the welcome screen and reached again once startup finishes. freshProcess resets the
 * library fixture and marks AppState uninitialized before each test, so each test starts from an
 * unstarted process. Each step hands the intent the previous screen started to a newly built
 * activity, with StartFixture accepting the policy, granting storage and waiting for the startup
 * work.
 */
package com.prisario.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
		// The package's launch intent is what the launcher sends, so the welcome screen is built
		// as the real entry point.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		assertFalse("the welcome screen is the entry: no redirect to itself", welcome.isFinishing());

		StartFixture.acceptPolicyAndGrantStorage(welcome);
		// Accepting records the choice, so the policy no longer needs showing.
		assertFalse(PrivacyPolicyHelper.needShow(welcome));

		// Polls the looper until the welcome screen starts an activity of the app, skipping the
		// permission request's intent.
		Intent next = StartFixture.nextStarted(welcome);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The startup work has opened the stores the screens read (no document folder chosen yet).
		assertNull(UriPreferences.getInstance().getDocumentUri());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertFalse("launched: the main screen stays", main.isFinishing());
		assertTrue(main.getCurrentFragment() instanceof LibraryFragment);
		// The drawer's content lives in a SlidingMenuFragment placed in the main_menu container.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_menu) instanceof SlidingMenuFragment);
		assertNotNull(main.findViewById(R.id.cutter_view));

		DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
		main.toggleMenu();
		// 40 frames of 20 ms give the drawer 800 ms to slide in, after which the settings entry is
		// on screen.
		StartFixture.drawFrames(main, 40);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		assertTrue(main.findViewById(R.id.sliding_menu_settings).isShown());
	}

	@Test
	public void aScreenOpenedBeforeTheStartGoesThroughTheWelcomeScreenAndBack() throws Exception {
		// While AppState is uninitialized, opening settings directly finishes it at once and
		// starts the welcome screen.
		SettingActivity early = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(early.isFinishing());
		Intent redirect = shadowOf(early).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), redirect.getComponent().getClassName());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, redirect).setup().get();
		StartFixture.acceptPolicyAndGrantStorage(welcome);
		// Once startup is done, the welcome screen starts the screen that was first asked for
		// instead of the main screen.
		Intent target = StartFixture.nextStarted(welcome);
		assertEquals(SettingActivity.class.getName(), target.getComponent().getClassName());

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, target).setup().get();
		assertFalse(setting.isFinishing());
		// The second settings screen stays and starts nothing, so the redirect does not repeat.
		assertNull(shadowOf(setting).getNextStartedActivity());
	}
}
