package com.lb.library.translucent;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TranslucentBarHelperTest {

    @Test
    public void onlyTheFittedSidesKeepTheirInsets() {
        TranslucentBarHelper helper = new TranslucentBarHelper();
        helper.fitTop = true;
        helper.fitBottom = false;
        helper.fitLeft = true;
        helper.fitRight = false;

        Rect insets = new Rect(10, 24, 30, 48);
        helper.setInsets(insets, false);
        assertEquals(new Rect(10, 24, 0, 0), insets);

        // Right to left, the start side is on the right.
        insets = new Rect(10, 24, 30, 48);
        helper.setInsets(insets, true);
        assertEquals(new Rect(0, 24, 30, 0), insets);
    }
}
