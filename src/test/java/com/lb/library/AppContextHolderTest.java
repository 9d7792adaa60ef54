/*
 * Checks that AppContextHolder keeps the application context and reports activity lifecycle events
 * with a live-activity count, and that AppManager.init finishes every live activity. A listener
 * records each event as type:count. The test drives two activities through Robolectric and
 * compares the recorded sequence, then ends them through AppManager and checks the destroy event.
 */
package com.lb.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppContextHolderTest {

    @Test
    public void lifecycleEventsCountLiveActivitiesAndAppManagerEndsThemAll() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        AndroidUtil.init(app, 962127724);
        // AndroidUtil.init hands the application to AppContextHolder, so getContext returns the
        // same instance.
        assertSame(app, AppContextHolder.getInstance().getContext());
        List<String> events = new ArrayList<>();
        // Each event is written as "type:count"; e.g. the second create is recorded as "1:2".
        AppContextHolder.getInstance().setListener(e -> events.add(e.getType() + ":" + e.getCount()));

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        first.pause().stop();
        // created 1, started, foreground, resumed; created 2; paused, stopped, background.
        assertEquals(List.of("1:1", "2:1", "7:1", "3:1", "1:2", "4:2", "5:2", "8:2"), events);

        // Expected to finish both the stopped activity and the one that was only created.
        AppManager.getInstance().init();
        assertTrue(first.get().isFinishing());
        assertTrue(second.isFinishing());
        first.destroy();
        // Destroying the first drops the count to 1, reported as type 6.
        assertEquals("6:1", events.get(events.size() - 1));
        // Clears the listener so the shared holder keeps no reference to this test's list.
        AppContextHolder.getInstance().setListener(null);
    }
}
