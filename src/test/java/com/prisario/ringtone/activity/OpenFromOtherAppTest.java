/*
 * Checks that a VIEW intent for an audio resolves to the trim screen and opens it with that audio.
 * setUp writes a 2 s Bell.wav into the Music folder and registers it with the media store. view()
 * builds the intent, confirms the manifest routes it to the trim screen, and sets that class on
 * it. One test marks the app as not yet started and follows the redirect through the welcome
 * screen; the other opens a media store row while the app is running. AdConfig's VIP flag is
 * static, so it is reset before and after each test.
 */
package com.prisario.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import android_host.HostStandIns;

import app.database.LibraryFixture;
import app.media.scan.MediaScanner;

import com.lb.library.AppState;
import com.prisario.adv.request.AdConfig;
import com.prisario.appwall.AppWallManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import tool.audio.cutter.ringtonemaker.R;

/** An audio opened from another app (a VIEW intent) reaches the trim screen with that audio. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OpenFromOtherAppTest {
    private Application application;
    private File tone;

    @Before
    public void setUp() throws Exception {
        EditorFixture.setUp();
        application = RuntimeEnvironment.getApplication();
        // Reset first, so the check that opening from another app turns the flag on cannot pass on
        // a value left over from an earlier test.
        AdConfig.setVip(false);
        // A tone on the device, known to the system's media store.
        tone = LibraryFixture.writeWav(new File(LibraryFixture.storageDir("Music"), "Bell.wav"), 2000);
        HostStandIns.addMedia(tone, 0);
    }

    @After
    public void noVip() {
        // The flag is static: the next tests start as a launch from the home screen.
        AdConfig.setVip(false);
    }

    /** The VIEW intent another app sends for the audio, resolved by the manifest's filters. */
    private Intent view(Uri data) {
        // The intent carries the audio's URI and a wav type so the manifest's audio filters can
        // match it.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(data, "audio/wav");
        ResolveInfo target = application.getPackageManager().resolveActivity(intent, 0);
        assertEquals(AudioTrimActivity.class.getName(), target.activityInfo.name);
        // resolveActivity only reports the match; setting the class on the intent means the trim
        // screen built from it is the one the filters chose.
        return intent.setClassName(application, target.activityInfo.name);
    }

    private static String title(AudioTrimActivity trim) {
        return ((TextView) trim.findViewById(R.id.toolbar).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void aFileOpenedBeforeTheStartGoesThroughTheWelcomeScreenToTheTrimScreen() throws Exception {
        // A new process: the app has not started yet.
        AppState.getInstance().setInitialized(false);
        // Opened from a file URI while the app is marked as not started, the trim screen finishes
        // at once.
        AudioTrimActivity early = Robolectric.buildActivity(AudioTrimActivity.class, view(Uri.fromFile(tone))).setup().get();
        assertTrue(early.isFinishing());
        assertTrue("opened from another app: no ads", AdConfig.isVip());
        Intent redirect = shadowOf(early).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), redirect.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, redirect).setup().get();
        // The welcome screen moves on only after the policy is accepted and storage access is
        // granted.
        StartFixture.acceptPolicyAndGrantStorage(welcome);
        Intent target = StartFixture.nextStarted(welcome);
        // The start has set up the ads and the app wall.
        assertSame(application, AppWallManager.getInstance().getContext());
        assertEquals(AudioTrimActivity.class.getName(), target.getComponent().getClassName());
        // The URI from the other app is carried through the welcome screen to the trim screen
        // unchanged.
        assertEquals(Uri.fromFile(tone), target.getData());

        AudioTrimActivity trim = Robolectric.buildActivity(AudioTrimActivity.class, target).setup().get();
        // Reached this way, with the app now started, the trim screen stays open.
        assertFalse(trim.isFinishing());
        // The toolbar title shows the audio's file name.
        assertEquals("Bell.wav", title(trim));
    }

    @Test
    public void aMediaStoreAudioOpensInTheRunningApp() throws Exception {
        // addMedia returns the content URI of the new media store row, and the app's own scan runs
        // over the store before the screen opens.
        Uri row = HostStandIns.addMedia(LibraryFixture.writeWav(new File(LibraryFixture.storageDir("Music"), "Chime.wav"), 1000), 0);
        MediaScanner.getInstance().scan();

        // Here the intent carries a content URI rather than a file URI.
        AudioTrimActivity trim = Robolectric.buildActivity(AudioTrimActivity.class, view(row)).setup().get();
        assertFalse(trim.isFinishing());
        assertEquals("Chime.wav", title(trim));
        // Opening from another app sets the VIP flag here too, even though the app is already
        // running.
        assertTrue(AdConfig.isVip());
    }
}
