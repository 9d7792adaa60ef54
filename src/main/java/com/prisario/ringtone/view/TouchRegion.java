/*
 * Mutable pairing of a rectangle with a selected flag, both exposed as public fields.
 */
package com.prisario.ringtone.view;

import android.graphics.RectF;

public class TouchRegion {
    public RectF rect;
    public boolean selected;

    public TouchRegion(RectF rectF, boolean selected) {
        this.rect = rectF;
        this.selected = selected;
    }
}
