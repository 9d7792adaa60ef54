/*
 * showProgress is the only entry point. It keeps at most one dialog per task id in a static map,
 * creates and shows that dialog on the first in-range index, and updates its bar and text on later
 * calls. An out-of-range index removes the dialog from the map and closes it.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ringtone.config.ConfigBuilder;

import tool.audio.cutter.ringtonemaker.R;

/**
 * The progress of a file operation over several items, shown over the activity that started it.
 * An index of -1 hides it (a grant screen is about to open); it closes when the last item is done.
 * Runs on the main thread.
 */
public class DialogProgress extends Dialog {
    /**
     * Static, so a dialog stays reachable by task id across calls until an out-of-range index
     * removes it.
     */
    private static final SparseArray<DialogProgress> dialogs = new SparseArray<>();
    private final TextView textView;
    private final ProgressBar progressBar;

    private DialogProgress(Activity activity) {
        super(activity);
        ConfigBuilder config = ConfigBuilder.getInstance();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 24 dp converted to pixels with the screen density.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackground(config.getBackground());
        textView = new TextView(activity);
        textView.setTextColor(config.getSubtitleTextColor());
        layout.addView(textView);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        Drawable progressDrawable = config.getProgressDrawable();
        if (progressDrawable != null) {
            progressBar.setProgressDrawable(progressDrawable);
        }
        layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        // Not cancelable, so only an out-of-range index closes it.
        setCancelable(false);
    }

    public static void showProgress(Context context, int taskId, int index, int total) {
        DialogProgress dialog = dialogs.get(taskId);
        // With total 3, indexes 0 to 2 show the dialog while 3 or -1 close it; a total of 0 closes
        // it for every index.
        if (index < 0 || index >= total) {
            if (dialog != null) {
                dialogs.remove(taskId);
                dialog.dismissQuietly();
            }
            return;
        }
        if (dialog == null) {
            // Without a live Activity no dialog is made and this update is dropped; a later call
            // tries again.
            if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                return;
            }
            dialog = new DialogProgress((Activity) context);
            dialogs.put(taskId, dialog);
            dialog.show();
        }
        dialog.progressBar.setMax(total);
        // Index 1 of 3 fills a third of the bar, and the text gets 2 and 3, counting items from 1.
        dialog.progressBar.setProgress(index);
        dialog.textView.setText(context.getString(R.string.file_progress, index + 1, total));
    }

    private void dismissQuietly() {
        try {
            dismiss();
        } catch (Exception ignored) {
            // The activity is gone already.
        }
    }
}
