/*
 * Checks that DialogUtil shows AlertDialogs built from DialogParams and closes them by params, by
 * tag or all at once. The first test shows a dialog with a title, message, coloured positive
 * button and listener, and clicks the button. It then shows the same params again and dismisses by
 * them. The second test shows two params under one tag and expects the first dialog back, then
 * closes everything with dismissAll.
 */
package com.lb.library.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogUtilTest {

    @Test
    public void showsTheParamsAndDismissesByThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        DialogParams params = DialogParams.create(activity);
        params.title = "Quit?";
        params.message = "The edit is lost.";
        params.positiveText = "Quit";
        params.negativeText = "Stay";
        params.positiveTextColor = 0xff00ff00;
        params.positiveListener = (d, which) -> clicks.add("positive");

        // show returns the Dialog, cast to AlertDialog here to reach its buttons.
        AlertDialog dialog = (AlertDialog) DialogUtil.show(activity, params);
        // Idles the main looper so the dialog is laid out before its views are read.
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertEquals("The edit is lost.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // positiveTextColor becomes the positive button's current text color.
        assertEquals(0xff00ff00, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The listener runs exactly once for the one click.
        assertEquals(1, clicks.size());

        Dialog again = DialogUtil.show(activity, params);
        // The same params object identifies which dialog to dismiss.
        DialogUtil.dismiss(activity, params);
        assertFalse(again.isShowing());
    }

    @Test
    public void aTaggedDialogIsNotShownTwiceAndDismissAllClosesAll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogParams first = DialogParams.create(activity);
        first.tag = "UpdateVersion";
        first.message = "one";
        DialogParams second = DialogParams.create(activity);
        second.tag = "UpdateVersion";
        second.message = "two";

        Dialog shown = DialogUtil.show(activity, first);
        // A second show with an equal tag returns the dialog already showing, not a new one with
        // message "two".
        assertSame(shown, DialogUtil.show(activity, second));
        // An untagged params shows a separate dialog, which dismissAll also closes.
        Dialog other = DialogUtil.show(activity, DialogParams.create(activity));
        DialogUtil.dismissAll();
        assertFalse(shown.isShowing());
        assertFalse(other.isShowing());
    }
}
