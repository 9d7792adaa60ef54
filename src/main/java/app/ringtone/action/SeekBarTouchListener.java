/*
 * Passes touches from a larger parent view on to a SeekBar, so the bar can be dragged from
 * anywhere near it rather than only on the bar itself.
 */
package app.ringtone.action;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

class SeekBarTouchListener implements View.OnTouchListener {
    final SeekBar seekBar;

    SeekBarTouchListener(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Rect seekBarRect = new Rect();
        seekBar.getHitRect(seekBarRect);
        // Touches more than 500 px above or below the seek bar's hit rect are left unhandled.
        if (event.getY() < seekBarRect.top - 500 || event.getY() > seekBarRect.bottom + 500) {
            return false;
        }
        int centerY = seekBarRect.top + seekBarRect.height() / 2;
        // x is made relative to the bar and clamped into its width: with left 40 and width 600, x
        // 20 becomes 0 and x 700 becomes 600. y is pinned to the rect's vertical middle, so the
        // finger's height never changes the result.
        float eventX = event.getX() - seekBarRect.left;
        if (eventX < 0) {
            eventX = 0;
        } else if (eventX > seekBarRect.width()) {
            eventX = seekBarRect.width();
        }
        MotionEvent mouseEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), eventX, centerY, event.getMetaState());
        return seekBar.onTouchEvent(mouseEvent);
    }
}
