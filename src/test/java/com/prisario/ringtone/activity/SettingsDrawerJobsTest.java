/*
 * Drives the main screen's drawer and the settings screen the way a user would, building each
 * activity by hand and checking the intents, dialogs, fragments and selection states that result.
 * Clicks go through one helper that first advances the main looper 600 ms, so consecutive clicks
 * always clear the click throttle. setUp prepares the fixture and ads and replays the current
 * configuration to the application. englishSystem then puts back a US locale, because the language
 * choice is kept in static state that later tests would inherit. Screen handovers are played
 * through ActivityController lifecycle calls in the order the system makes them, since a started
 * intent is only recorded, not launched.
 */
package com.prisario.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ringtone.action.AppHelper;

import com.prisario.adv.ratebar.RateDialog;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.ringtone.activity.audiooutput.FolderFragment;
import com.prisario.ringtone.activity.audiooutput.LibraryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;

import tool.audio.cutter.ringtonemaker.R;

/** The settings screen's rows and the drawer's entries, from the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SettingsDrawerJobsTest {
    /**
     * Captured in setUp so englishSystem resets the same instance and the share test can read its
     * package name.
     */
    private Application application;

    @Before
    public void setUp() {
        // As after the welcome screen: launched, the ads set up.
        EditorFixture.setUp();
        application = RuntimeEnvironment.getApplication();
        AppHelper.initAds(application);
        // The system tells the running app its language, as when the user picks one.
        application.onConfigurationChanged(application.getResources().getConfiguration());
    }

    @After
    public void englishSystem() {
        // The app keeps the system language in a static: the next tests run on an English system.
        Configuration config = new Configuration(application.getResources().getConfiguration());
        // The copy keeps the screen qualifiers set by @Config, so only the language changes before
        // the configuration is replayed.
        config.setLocale(Locale.US);
        application.onConfigurationChanged(config);
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that window,
     * such as delayed posts and animation steps.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A click after the click throttle's interval. */
    private static void click(View view) {
        idle(600);
        view.performClick();
        // Running the looper after the click lets whatever the click posted, such as a started
        // activity or a fragment swap, happen before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The toolbar's navigation button (back, or the drawer's). */
    private static View navigation(Toolbar toolbar) {
        // Returns the first direct ImageButton child of the toolbar, which is where the toolbar
        // puts its navigation button; a toolbar without one fails the test.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    private static String title(SettingActivity setting) {
        // The toolbar title is the language-dependent text the locale test compares.
        return ((Toolbar) setting.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static String drawerText(MainActivity main, int entry) {
        // Index 1 of the entry's children is taken as its label; an entry laid out differently
        // would fail the cast.
        return ((TextView) ((ViewGroup) main.findViewById(entry)).getChildAt(1)).getText().toString();
    }

    /**
     * Starts on a Chinese system through the zh qualifier, switches the app to English from
     * settings, and back.
     */
    @Test
    @Config(qualifiers = "zh-w360dp-h640dp")
    public void useEnglishRecreatesTheOpenScreensInEnglishAndBack() {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        assertEquals("设置", drawerText(main, R.id.sliding_menu_settings));
        click(main.findViewById(R.id.sliding_menu_settings));
        // This one intent from the drawer entry is reused for both settings screens built below.
        Intent open = shadowOf(main).getNextStartedActivity();
        // Pause the main screen, set up settings, then stop the main screen: the order the system
        // follows when one screen covers another.
        mainController.pause();
        ActivityController<SettingActivity> settingController = Robolectric.buildActivity(SettingActivity.class, open).setup();
        mainController.stop();
        assertEquals("设置", title(settingController.get()));

        click(settingController.get().findViewById(R.id.setting_language));
        // Read again from the controller after the click, so the checks see the screen after the
        // language switch.
        SettingActivity english = settingController.get();
        assertEquals("Settings", title(english));
        assertTrue(english.findViewById(R.id.use_english).isSelected());

        // Back on the main screen, it is recreated in English too.
        english.onBackPressed();
        // Returning reverses the handover: settings pauses, the main screen restarts and resumes,
        // and only then is settings stopped and destroyed.
        settingController.pause();
        mainController.restart().start().resume();
        settingController.stop().destroy();
        // Lets the main screen's posted work run, so the drawer label is read after it has redrawn
        // in the new language.
        idle(100);
        assertEquals("Settings", drawerText(mainController.get(), R.id.sliding_menu_settings));

        // A new settings screen shows the choice outlived the destroyed one, and a second click on
        // the row returns to the system's Chinese.
        ActivityController<SettingActivity> againController = Robolectric.buildActivity(SettingActivity.class, open).setup();
        assertTrue(againController.get().findViewById(R.id.use_english).isSelected());
        click(againController.get().findViewById(R.id.setting_language));
        assertEquals("设置", title(againController.get()));
        assertFalse(againController.get().findViewById(R.id.use_english).isSelected());
    }

    @Test
    public void settingsRowsShareTheAppShowThePolicyAndOpenHotApps() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The save path row shows the default folder before any folder is chosen.
        assertEquals("Internal storage/Music/RingtoneMakerTab",
                ((TextView) setting.findViewById(R.id.setting_save_path)).getText().toString());

        click(setting.findViewById(R.id.setting_share));
        // Sharing wraps an ACTION_SEND in a chooser, and the shared text ends with the store link
        // built from this app's package name.
        Intent chooser = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=" + application.getPackageName()));

        click(setting.findViewById(R.id.private_policy));
        Intent policy = shadowOf(setting).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        String text;
        try (InputStream in = application.getAssets().open("AppPrivacy.txt")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        TextView shown = page.findViewById(R.id.privacy_text);
        // The page fills its text after setup, so the test polls, for up to 10000 ms, until it
        // equals the asset read as UTF-8.
        EditorFixture.idleUntil(() -> text.equals(shown.getText().toString()), 10000);

        click(setting.findViewById(R.id.hot_app));
        assertEquals(GiftActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        navigation(setting.findViewById(R.id.toolbar)).performClick();
        // The toolbar's back button finishes the settings screen.
        assertTrue(setting.isFinishing());
    }

    @Test
    public void drawerEntriesReachTheirScreensAndTheDrawerCloses() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
        // The search is scoped to the fragment container, so the toolbar found is the library
        // fragment's.
        Toolbar library = main.findViewById(R.id.main_fragment_container).findViewById(R.id.toolbar);
        navigation(library).performClick();
        // 40 frames of 20 ms each give the drawer 800 ms to slide fully open.
        StartFixture.drawFrames(main, 40);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Record opens its screen, whose interstitial finds no ad: the screen stays, nothing else opens.
        click(main.findViewById(R.id.sliding_menu_record));
        Intent record = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        StartFixture.drawFrames(main, 40);
        assertFalse("the drawer closes behind the screen", drawer.isDrawerOpen(GravityCompat.START));
        RecordActivity recordScreen = Robolectric.buildActivity(RecordActivity.class, record).setup().get();
        idle(100);
        assertFalse(recordScreen.isFinishing());
        assertNull(shadowOf(recordScreen).getNextStartedActivity());

        click(main.findViewById(R.id.sliding_menu_settings));
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The menu action below skips the click helper, so the throttle interval is waited out
        // here by hand.
        idle(600);
        assertTrue(library.getMenu().performIdentifierAction(R.id.menu_settings, 0));
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(R.id.sliding_menu_hot_app));
        assertEquals(GiftActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(R.id.sliding_menu_rate_for_us));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissed so the dialog is gone before the drawer clicks that follow.
        ShadowDialog.getLatestDialog().dismiss();

        click(main.findViewById(R.id.sliding_menu_directory));
        // Gives the fragment swap 300 ms to complete before the current fragment is read.
        idle(300);
        assertTrue(main.getCurrentFragment() instanceof FolderFragment);
        click(main.findViewById(R.id.sliding_menu_library));
        idle(300);
        assertTrue(main.getCurrentFragment() instanceof LibraryFragment);
        // Going back to the library also moves the drawer's selection mark to its entry.
        assertTrue(main.findViewById(R.id.sliding_menu_library).isSelected());
    }

    @Test
    public void anOpenDrawerStaysOpenAcrossARotation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Directory is chosen first, so the selection the rotation must keep is not the default
        // library one.
        click(controller.get().findViewById(R.id.sliding_menu_directory));
        controller.get().toggleMenu();
        StartFixture.drawFrames(controller.get(), 40);

        // "+land" adds landscape to the current qualifiers; configurationChange then recreates the
        // activity under them.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange().visible();
        // After the change the controller holds the new activity instance, and the drawer and
        // entries are looked up on it.
        MainActivity rotated = controller.get();
        DrawerLayout drawer = rotated.findViewById(R.id.main_drawer_layout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(rotated.findViewById(R.id.sliding_menu_directory).isSelected());
        assertFalse(rotated.findViewById(R.id.sliding_menu_library).isSelected());

        // With the drawer open, back closes the drawer rather than leaving the screen.
        rotated.onBackPressed();
        StartFixture.drawFrames(rotated, 40);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }
}
