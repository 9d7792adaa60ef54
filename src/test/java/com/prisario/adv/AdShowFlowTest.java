/*
 * Runs the ad manager's show jobs on a plain Robolectric activity where every ad request answers
 * "no ad". The three jobs are a forced welcome entry ad, the rate prompt and the feature-screen
 * interstitial limit. setUp resets the static AdConfig switches and initialises AdManager with
 * four keys before each test. It then drains the main looper so every preload has already failed
 * before a test asserts anything. All three tests count callback runs in the one AtomicInteger.
 */
package com.prisario.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.lb.library.AndroidUtil;
import com.prisario.adv.option.AdShowOptions;
import com.prisario.adv.ratebar.RateDialog;
import com.prisario.adv.request.AdConfig;
import com.prisario.adv.request.RequestConfig;
import com.prisario.adv.shower.LimitShower;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import tool.audio.cutter.ringtonemaker.R;

/**
 * The ad layer's show jobs with the Google Mobile Ads stand-in, which never fills: the welcome
 * screen's entry ad, the rate prompt and the feature screens' interstitial limit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdShowFlowTest {
    private Activity activity;
    /**
     * JUnit 4 builds a new instance for each test method, so this counter starts at zero in every
     * test.
     */
    private final AtomicInteger callbacks = new AtomicInteger();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AndroidUtil.init(app, 962127724);
        // The five-star test turns ads off, so the switches are set again here to give each test
        // the same starting state: ads on, not VIP, no entry or exit ad shown yet.
        AdConfig.setEnabled(true);
        AdConfig.setVip(false);
        AdConfig.setEnterAdShown(false);
        AdConfig.setExitAdShown(false);
        RequestConfig.setHideEnterAd(false);
        // This AdConfig is the one in com.prisario.adv, named in full because the imported
        // com.prisario.adv.request.AdConfig holds the static switches above.
        AdManager.getInstance().init(app, new com.prisario.adv.AdConfig().setOption(4, true));
        AdManager.getInstance().registerAdKeys(new String[]{"ADMOB_INTERSTITIAL_MAIN", "ADMOB_INTERSTITIAL_EXIT",
                "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE"});
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The preloads run and each is answered "no ad".
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void welcomeEntryAdWithoutAdRunsTheCallback() {
        // Confirms the preload really failed, so the callback below can only come from the no-ad
        // path.
        assertFalse(AdManager.getInstance().isAdReady("ADMOB_INTERSTITIAL_MAIN"));
        AdShowOptions options = new AdShowOptions(activity);
        options.setForceShow(true);
        options.setCallback(callbacks::incrementAndGet);

        AdManager.getInstance().showAd("ADMOB_INTERSTITIAL_MAIN", options);

        // Exactly one: the forced show with nothing loaded must still run the callback, and only
        // once.
        assertEquals(1, callbacks.get());
    }

    @Test
    public void rateForUsFiveStarsOpensTheStoreAndTurnsAdsOff() {
        // With no key given, showAd opens the rate prompt rather than an interstitial.
        AdManager.getInstance().showAd(activity);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog);
        ViewGroup stars = dialog.findViewById(R.id.adv_rate_star_container);
        // Index 4 is the fifth star in the container; the click goes to the view tagged "rate"
        // inside it.
        stars.getChildAt(4).findViewWithTag("rate").performClick();

        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent targets this app's own package, so the URL must end in "id=" plus that
        // name.
        assertTrue(store.getDataString().endsWith("id=" + activity.getPackageName()));
        assertFalse(AdConfig.isEnabled());
    }

    @Test
    public void featureInterstitialWaitsTheIntervalAfterAnAdOpened() {
        // The close callback runs once for each showAd call below, whether or not an ad appears.
        LimitShower shower = new LimitShower(activity, "tools", "extra").withCloseCallback(callbacks::incrementAndGet)
                .withFinishOnOpen(false);
        shower.setMaxCount(2);
        // An interstitial was just seen: the next two screens are counted and show none.
        shower.onAdOpened();
        AdManager.getInstance().showAd("ADMOB_INTERSTITIAL_FEATURES", shower);
        // The show count is static on LimitShower, so it counts screens across instances; the
        // first screen after an opened ad counts as 1 and shows nothing.
        assertEquals(1, LimitShower.getShowCount());
        assertFalse(shower.canShow());
        AdManager.getInstance().showAd("ADMOB_INTERSTITIAL_FEATURES", shower);
        assertEquals(2, LimitShower.getShowCount());

        // Then one may show; with no ad loaded nothing is counted, so the next screen may too.
        assertTrue(shower.canShow());
        // Count is 2, which equals maxCount, so showing is allowed again; with no ad loaded the
        // count stays at 2.
        AdManager.getInstance().showAd("ADMOB_INTERSTITIAL_FEATURES", shower);
        assertEquals(2, LimitShower.getShowCount());
        assertTrue(shower.canShow());
        // Three showAd calls, each followed by one close callback, make 3.
        assertEquals(3, callbacks.get());
    }
}
