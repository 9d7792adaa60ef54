package com.prisario.adv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import android_host.HostStandIns;

import com.lb.library.AppState;
import com.prisario.adv.limit.AdvPreferences;
import com.prisario.adv.ratebar.RateDialog;
import com.prisario.adv.request.AdConfig;
import com.prisario.ringtone.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.ringtone.action.AppHelper;
import tool.audio.cutter.ringtonemaker.R;

/**
 * Leaving the app: back on the main screen runs the exit flow (ExitShower), which, with the ad
 * stand-in answering "no ad", ends in MainInitTask and the app finishes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ExitFlowTest {
    private MainActivity main;

    @Before
    public void startedApp() {
        // As after the welcome screen: the app initialised, the ads set up.
        AppState.getInstance().setInitialized(true);
        HostStandIns.install();
        AdConfig.setEnabled(true);
        AdConfig.setExitAdShown(false);
        AppHelper.initAds(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backWithRatePromptLaterEndsTheApp() {
        AdvPreferences.setAdvRateEnabled(true);

        main.onBackPressed();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog);
        assertTrue(dialog.isShowing());
        // MainActivity makes it non-cancelable: back does not close it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        dialog.findViewById(R.id.adv_rate_later).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWithoutRatePromptEndsTheApp() {
        AdvPreferences.setAdvRateEnabled(false);

        main.onBackPressed();

        // No native ad and no gift: the exit sheet has nothing to show, so the app ends at once.
        assertTrue(main.isFinishing());
    }
}
