package com.lb.library.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * What DialogUtil shows: texts, button listeners and looks. A colour of 0 and a null drawable or
 * typeface leave the dialog's own look; a null button text leaves that button out.
 */
public class DialogParams {
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public boolean cancelable = true;
    /** Dialogs with the same non-null tag are not shown twice at once. */
    public String tag;

    public Drawable background;
    public Drawable positiveBackground;
    public Drawable negativeBackground;
    public int titleColor;
    public int messageColor;
    public int positiveTextColor;
    public int negativeTextColor;
    public int neutralTextColor;
    public Typeface typeface;

    public static DialogParams create(Context context) {
        return new DialogParams();
    }
}
