/*
 * Checks that a single-download dialog stops receiving item-changed events once an activity
 * recreation has torn it down. A subclass counts each onItemChanged call before passing it on. The
 * test shows the dialog, recreates the host activity, records the count, then clears
 * AudioSelection and expects the count unchanged.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.lb.library.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.audio.player.AudioSelection;

/** A download dialog closed by a rotation takes no more of the download's events. */
@RunWith(RobolectricTestRunner.class)
public class SingleDownloadDialogTest {

    /** Counts the events that reach it. */
    public static class CountingDialog extends SingleDownloadDialog {
        /**
         * Incremented before delegating, so an event is counted even if the base handler throws.
         */
        int events;

        @Override
        public void onItemChanged(Object event) {
            events++;
            super.onItemChanged(event);
        }
    }

    @Test
    public void aDialogClosedByARotationStopsListening() {
        AppState.getInstance().setInitialized(true);
        ActivityController<DialogHostActivity> controller = Robolectric.buildActivity(DialogHostActivity.class).setup();
        CountingDialog dialog = new CountingDialog();
        Bundle args = new Bundle();
        args.putString("path", "http://media.example/music/pop/sun.wav");
        dialog.setArguments(args);
        dialog.show(controller.get().getSupportFragmentManager(), null);
        // Runs pending main-looper work so the fragment transaction that attaches the dialog
        // completes before the rotation.
        shadowOf(Looper.getMainLooper()).idle();

        // Destroys and recreates the host activity, as a rotation does; the original dialog
        // instance goes down with it.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The snapshot is taken after the recreate settles, so only events arriving after teardown
        // are measured.
        int before = dialog.events;
        AudioSelection.getInstance().clear();
        assertEquals(before, dialog.events);
        controller.pause().stop().destroy();
    }
}
