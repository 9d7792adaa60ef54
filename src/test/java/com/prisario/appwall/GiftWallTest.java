/*
 * Opens the gift wall from a plain activity when the gift source holds no gifts. It checks that
 * the list adapter is empty, the empty view replaces the list, and the back button finishes the
 * wall.
 */
package com.prisario.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.prisario.appwall.display.GiftActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tool.audio.cutter.ringtonemaker.R;

/**
 * The app wall ("hot apps") with the gift server stand-in, which holds no gifts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftWallTest {

    @Test
    public void hotAppsOpensTheWallShowingThatThereIsNoApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The manager is initialised with a default AppWallConfig before anything opens the wall.
        AppWallManager.getInstance().init(app, new AppWallConfig());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        GiftActivity.open(host, 0);
        // Robolectric records the started intent instead of launching it, so the wall is built by
        // hand from that intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(GiftActivity.class.getName(), started.getComponent().getClassName());
        GiftActivity wall = Robolectric.buildActivity(GiftActivity.class, started).setup().get();

        ListView list = wall.findViewById(R.id.appwall_list);
        // Zero items is what makes the wall swap the list for the empty view.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, wall.findViewById(R.id.appwall_empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        wall.findViewById(R.id.appwall_back).performClick();
        assertTrue(wall.isFinishing());
    }
}
