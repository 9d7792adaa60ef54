/*
 * Turns the children of a layout that carry the tag "rate" into a row of clickable stars, numbered
 * from 0 in the order found. Each star gets a staggered pulse animation when the bar is built. A
 * click selects that star and every star before it, stores the index and reports it to the
 * listener.
 */
package com.prisario.adv.ratebar;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.ringtone.util.RingtoneUtil;
import tool.audio.cutter.ringtonemaker.R;

public class RateBar implements View.OnClickListener {
    private final List rates = new ArrayList(5);
    private StarRatingListener listener;
    private int selected = -1;
    View dotView;

    public RateBar(ViewGroup group) {
        dotView = group.findViewById(R.id.adv_rate_dot);
        int pattern = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i).findViewWithTag("rate");
            if (child != null) {
                int index = rates.size();
                child.setBackground(RingtoneUtil.createCircleDrawable(0, 0x1A000000));
                // The view id doubles as the star index that onClick reads back, and it replaces
                // any id set in the layout.
                child.setId(index);
                child.setLayerType(1, null);
                child.setSelected(false);
                child.setOnClickListener(this);
                rates.add(child);

                // Each star pulses in turn, 100 ms after the previous one
                StarPulseTask task = new StarPulseTask(this, 500, child);
                child.postDelayed(task, pattern);
                // The star with index 4 also starts the pulse on the dot view, using the same
                // delay.
                if (child.getId() == 4) {
                    task = new StarPulseTask(this, 500, dotView);
                    dotView.postDelayed(task, pattern);
                }
                // Example: the first, second and third stars found start pulsing after 0, 100 and
                // 200 ms.
                pattern += 100;
            }
        }
    }

    public int getSelected() {
        return selected;
    }

    public void setListener(StarRatingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicking star 2 selects stars 0, 1 and 2 and deselects the rest; clearAnimation stops
        // their pulses.
        int selected = v.getId();
        for (int i = 0; i < rates.size(); i++) {
            ((View) rates.get(i)).clearAnimation();
            ((View) rates.get(i)).setSelected(i <= selected);
        }
        // The listener is cast to RateDialog, so it must be one.
        if (listener != null) {
            ((RateDialog) listener).onRate(selected);
        }
        this.selected = selected;
    }
}
