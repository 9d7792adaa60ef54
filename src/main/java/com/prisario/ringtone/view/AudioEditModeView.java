/*
 * Shows a row of three equal-width labels that pick the trim editor's mode, label i standing for
 * mode i + 1. A tap on an unselected label selects it and tells the listener with changed set to
 * true. setMode lets code select a mode with a flag of its own choosing.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ringtone.util.RingtoneUtil;
import tool.audio.cutter.ringtonemaker.R;

/**
 * The trim editor's three modes side by side, one of them selected: 1 keep the selection, 2 cut
 * it out, 3 paste. A tap on another mode selects it and tells the listener.
 */
public class AudioEditModeView extends LinearLayout implements View.OnClickListener {
    private static final int[] LABELS = {R.string.audio_edit_mode_keep, R.string.audio_edit_mode_remove, R.string.audio_editor_paste};
    /**
     * Filled in order in the constructor, so index i matches LABELS[i] and mode i + 1.
     */
    private final TextView[] items = new TextView[LABELS.length];
    private AudioEditModeListener listener;
    /**
     * Starts at keep; the constructor's updateItems shows that selection.
     */
    private int mode = 1;

    public AudioEditModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int padding = RingtoneUtil.dipToPx(context, 8f);
        for (int i = 0; i < LABELS.length; i++) {
            TextView item = new TextView(context);
            item.setText(LABELS[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(this);
            items[i] = item;
            // Width 0 with weight 1 splits the row into equal thirds.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        updateItems();
    }

    public void setListener(AudioEditModeListener listener) {
        this.listener = listener;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Selects a mode (1 to 3); the listener hears it with the given flag.
     */
    public void setMode(int mode, boolean changed) {
        this.mode = mode;
        updateItems();
        // The listener hears every setMode call, even one that repeats the current mode; only
        // onClick filters out repeats.
        if (listener != null) {
            listener.onModeChanged(this, mode, changed);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] == v && mode != i + 1) {
                setMode(i + 1, true);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Children are disabled too, because they, not the row, take the clicks.
        super.setEnabled(enabled);
        for (TextView item : items) {
            item.setEnabled(enabled);
        }
    }

    private void updateItems() {
        for (int i = 0; i < items.length; i++) {
            boolean selected = i + 1 == mode;
            items[i].setSelected(selected);
            // The selected label is opaque green, the rest white at about 70% opacity.
            items[i].setTextColor(selected ? 0xFF47BC90 : 0xB3FFFFFF);
        }
    }
}
