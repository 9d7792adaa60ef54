/*
 * Shows the fade and volume dialogs over a bare DialogHostActivity on a fixed 360×640 dp screen.
 * The checks read the labels and whether the plus and minus buttons are enabled, after clicks and
 * after a touch on the volume bar. AppState is marked initialized before the host activity is
 * built in setUp. show() idles the main looper, so the fragment's dialog exists by the time it is
 * returned.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lb.library.AppState;
import com.prisario.ringtone.view.seekbar.SignSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tool.audio.cutter.ringtonemaker.R;

/** The fade dialog keeps each fade within 0-10 s in tenths; the volume dialog within 0-100 %. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FadeAndVolumeDialogTest {

    private DialogHostActivity host;

    @Before
    public void setUp() {
        AppState.getInstance().setInitialized(true);
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // show dialogs.
        host = Robolectric.buildActivity(DialogHostActivity.class).setup().get();
    }

    /**
     * Without the idle the fragment transaction is still pending and getDialog() would not yet
     * return the shown dialog.
     */
    private Dialog show(DialogFragment fragment) {
        fragment.show(host.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void fadesStepByTenthsAndStayWithinTenSeconds() {
        Dialog dialog = show(FadeSettingDialog.newInstance(2.35f, 12f, 1f));
        // 2.35 s falls to its tenth; 12 s is held at the 10 s end, where plus is off.
        assertEquals("2.3s", text(dialog, R.id.fade_in));
        assertEquals("10.0s", text(dialog, R.id.fade_out));
        assertFalse(dialog.findViewById(R.id.fade_out_add_iv).isEnabled());

        // Each plus or minus click moves a fade by one tenth: 2.3 becomes 2.4, and 10.0 becomes
        // 9.9, which enables plus again.
        dialog.findViewById(R.id.fade_in_add_iv).performClick();
        assertEquals("2.4s", text(dialog, R.id.fade_in));
        dialog.findViewById(R.id.fade_out_sub_iv).performClick();
        assertEquals("9.9s", text(dialog, R.id.fade_out));
        assertTrue(dialog.findViewById(R.id.fade_out_add_iv).isEnabled());

        // The lower end: at 0 s the minus button is disabled, and clicking it leaves 0.0s.
        Dialog none = show(FadeSettingDialog.newInstance(0f, 0f, 1f));
        assertEquals("0.0s", text(none, R.id.fade_in));
        assertFalse(none.findViewById(R.id.fade_in_sub_iv).isEnabled());
        none.findViewById(R.id.fade_in_sub_iv).performClick();
        assertEquals("0.0s", text(none, R.id.fade_in));
    }

    @Test
    public void volumeShowsAsARoundedPercentAndStepsWithinTheBar() {
        // 0.756 is 75.6 %, which shows as 76 %.
        Dialog dialog = show(VolumeDialogFragment.newInstance(0.756f));
        String label = host.getString(R.string.current_volume);
        assertEquals(label + ": 76%", text(dialog, R.id.title));

        SignSeekBar bar = dialog.findViewById(R.id.seekBar);
        dialog.findViewById(R.id.add_iv).performClick();
        // The bar and title update after the click, so 500 ms of main-looper time is run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(77, bar.getProgress());
        assertEquals(label + ": 77%", text(dialog, R.id.title));

        // A drag to the bar's middle settles on 50 % once released.
        float middle = bar.getWidth() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, middle, bar.getHeight() / 2f, 0));
        // Down and up at the same x with no move in between, so the bar jumps to the touch point.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, middle, bar.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // The touch sits at half the bar's width, which is progress 50 of 100.
        assertEquals(50, bar.getProgress());
        assertEquals(label + ": 50%", text(dialog, R.id.title));

        Dialog full = show(VolumeDialogFragment.newInstance(1f));
        assertEquals(label + ": 100%", text(full, R.id.title));
        // At 100 % the plus button is disabled, and at 0 % below, the minus button is.
        assertFalse(full.findViewById(R.id.add_iv).isEnabled());

        Dialog mute = show(VolumeDialogFragment.newInstance(0f));
        assertEquals(label + ": 0%", text(mute, R.id.title));
        assertFalse(mute.findViewById(R.id.sub_iv).isEnabled());
    }
}
