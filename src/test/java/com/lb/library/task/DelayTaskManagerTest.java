/*
 * Checks that DelayTaskManager keeps one delayed task per tag. Scheduling again under the same tag
 * replaces the pending task and restarts its delay, and cancel drops it. The test advances the
 * main looper by set amounts to trace the timing.
 */
package com.lb.library.task;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DelayTaskManagerTest {

    @Test
    public void aTagRunsOnlyItsLatestTaskAndCancelStopsIt() {
        List<String> runs = new ArrayList<>();
        DelayTaskManager.schedule("RefreshVideoData", () -> runs.add("first"), 200);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        DelayTaskManager.schedule("RefreshVideoData", () -> runs.add("second"), 200);
        // The first task is scheduled at 0 and the second at 100, due at 300. At 250 the first
        // would have run at 200 but was replaced.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertEquals(0, runs.size());
        // Now at 310, past the second task's due time of 300.
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        assertEquals(List.of("second"), runs);

        DelayTaskManager.schedule("RefreshVideoData", () -> runs.add("third"), 200);
        DelayTaskManager.cancel("RefreshVideoData");
        // After cancel, 500 ms pass without the third task running.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(List.of("second"), runs);
    }
}
