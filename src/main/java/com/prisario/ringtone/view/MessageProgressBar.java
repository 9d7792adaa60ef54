/*
 * Builds in code a centered vertical stack of an indeterminate spinner over an optional white text
 * line. Callers set the text, hide it, or change the spinner's mode.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ringtone.util.RingtoneUtil;

/**
 * A busy mark with a line of text under it, shown over a screen while it loads or converts.
 */
public class MessageProgressBar extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView messageView;

    public MessageProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Over a screen's content the text stays readable on a dimmed backdrop.
        if (getBackground() == null) {
            // Applied only when the layout attributes gave no background.
            setBackgroundColor(0x99000000);
        }
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        messageView.setTextColor(0xFFFFFFFF);
        messageView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Keeps 8 dp between the spinner and the text.
        params.topMargin = RingtoneUtil.dipToPx(context, 8f);
        addView(messageView, params);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setShowMessage(boolean show) {
        // GONE frees the text's space, so the spinner alone sits centered.
        messageView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setIndeterminate(boolean indeterminate) {
        // Passes straight to the inner ProgressBar, which the constructor made indeterminate.
        progressBar.setIndeterminate(indeterminate);
    }
}
