/*
 * Builds an AlertDialog from a DialogParams, tracks it in a static map keyed by the params object,
 * and styles it once it is shown. show does nothing for a finishing or destroyed activity and, for
 * a tagged params, hands back a tagged dialog already on screen; otherwise it goes through create.
 * create registers the dialog, dismisses the one the same params had before, and first drops
 * entries whose activity has gone. dismiss and dismissAll remove entries and close what is still
 * showing.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Shows the common message dialog from DialogParams, and dismisses it again by the same params.
 */
public class DialogUtil {

    /**
     * Keyed by identity, not equals: two distinct params objects with equal fields get separate
     * entries, while reusing one params object replaces its earlier dialog.
     */
    private static final Map<DialogParams, Dialog> SHOWING = new IdentityHashMap<>();

    /** Shows the dialog for the params; returns it, or null when the activity is going away. */
    public static Dialog show(Activity activity, DialogParams params) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        // The tag is compared with every tracked entry, so a different params object with the same
        // tag also counts; two params both tagged "rate" give back the first dialog while it is
        // still showing.
        if (params.tag != null) {
            for (Map.Entry<DialogParams, Dialog> entry : SHOWING.entrySet()) {
                if (params.tag.equals(entry.getKey().tag) && entry.getValue().isShowing()) {
                    return entry.getValue();
                }
            }
        }
        Dialog dialog = create(activity, params);
        dialog.show();
        return dialog;
    }

    /** Builds the dialog without showing it; it is tracked for dismiss once built. */
    public static Dialog create(Activity activity, DialogParams params) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(params.title)
                .setMessage(params.message)
                .setCancelable(params.cancelable);
        if (params.positiveText != null) {
            builder.setPositiveButton(params.positiveText, params.positiveListener);
        }
        if (params.negativeText != null) {
            builder.setNegativeButton(params.negativeText, params.negativeListener);
        }
        AlertDialog dialog = builder.create();
        dialog.setOwnerActivity(activity);
        // Runs before the new entry is put; entries whose owner activity is finishing or destroyed
        // leave the map here, but their dialogs are not dismissed.
        removeStale();
        dialog.setCanceledOnTouchOutside(params.cancelable);
        // Styling waits for onShow, since the title and message views and the buttons from
        // getButton only exist once the dialog's content has been built.
        dialog.setOnShowListener(d -> style(dialog, params));
        // The identity check stops an older dialog that closes late from unregistering a newer
        // dialog built for the same params.
        dialog.setOnDismissListener(d -> {
            if (SHOWING.get(params) == dialog) {
                SHOWING.remove(params);
            }
        });
        Dialog old = SHOWING.put(params, dialog);
        // Dismissing the replaced dialog fires its own dismiss listener, which now finds the new
        // dialog in the map and so leaves the entry alone.
        if (old != null && old != dialog) {
            old.dismiss();
        }
        return dialog;
    }

    public static void dismiss(Activity activity, DialogParams params) {
        Dialog dialog = SHOWING.remove(params);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismissAll() {
        for (Dialog dialog : new ArrayList<>(SHOWING.values())) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        SHOWING.clear();
    }

    private static void removeStale() {
        Iterator<Map.Entry<DialogParams, Dialog>> it = SHOWING.entrySet().iterator();
        while (it.hasNext()) {
            Activity owner = it.next().getValue().getOwnerActivity();
            if (owner != null && (owner.isFinishing() || owner.isDestroyed())) {
                it.remove();
            }
        }
    }

    private static void style(AlertDialog dialog, DialogParams params) {
        if (params.background != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(params.background);
        }
        // The title view is looked up by name in the android package; getIdentifier returns 0 when
        // it is not found, and the title is then left unstyled.
        int titleId = dialog.getContext().getResources().getIdentifier("alertTitle", "id", "android");
        styleText(titleId == 0 ? null : dialog.findViewById(titleId), params.titleColor, params.typeface);
        styleText(dialog.findViewById(android.R.id.message), params.messageColor, params.typeface);
        styleButton(dialog.getButton(AlertDialog.BUTTON_POSITIVE), params.positiveTextColor, params.positiveBackground, params.typeface);
        styleButton(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), params.negativeTextColor, params.negativeBackground, params.typeface);
        styleButton(dialog.getButton(AlertDialog.BUTTON_NEUTRAL), params.neutralTextColor, null, params.typeface);
    }

    private static void styleText(View view, int color, Typeface typeface) {
        if (view instanceof TextView) {
            if (color != 0) {
                ((TextView) view).setTextColor(color);
            }
            if (typeface != null) {
                ((TextView) view).setTypeface(typeface);
            }
        }
    }

    private static void styleButton(Button button, int color, Drawable background, Typeface typeface) {
        styleText(button, color, typeface);
        if (button != null && background != null) {
            button.setBackground(background);
        }
    }
}
