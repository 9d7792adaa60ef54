package app.dialog;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dismisses the owner when a touch falls outside targetView's bounds and consumes that touch.
 */
class OutsideTouchListener2 implements View.OnTouchListener {
    final SaveClipDialog owner;
    final View targetView;

    OutsideTouchListener2(SaveClipDialog owner, View targetView) {
        this.owner = owner;
        this.targetView = targetView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The comparisons are strict, so a touch exactly on an edge counts as inside. Inside
        // touches return false, so the event carries on.
        if (event.getX() < this.targetView.getX() || event.getY() < this.targetView.getY() || event.getX() > (this.targetView.getX() + ((float) this.targetView.getMeasuredWidth())) || event.getY() > (this.targetView.getY() + ((float) this.targetView.getMeasuredHeight()))) {
            owner.dismiss();
            return true;
        }
        return false;
    }
}
