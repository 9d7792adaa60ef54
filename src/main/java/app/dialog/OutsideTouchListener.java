/*
 * A touch handler bound to a FadeSettingDialog. For each touch on the root view, it compares the
 * touch point with the anchor layout's position and measured size.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

// Dismisses the dialog when a touch lands outside the anchor view's bounds
class OutsideTouchListener implements View.OnTouchListener {
    final FadeSettingDialog dialog;
    final View anchorView;

    OutsideTouchListener(FadeSettingDialog dialog, View layout) {
        this.dialog = dialog;
        this.anchorView = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Edges count as inside, so with an anchor at x 40 and width 200, a touch at x 240 is kept
        // and one at x 250 dismisses. Outside touches are consumed by returning true; inside
        // touches return false so they carry on to other handlers.
        if(event.getX() < this.anchorView.getX() || event.getY() < this.anchorView.getY() ||
                event.getX() > (this.anchorView.getX() + anchorView.getMeasuredWidth()) ||
                event.getY() > (this.anchorView.getY() + anchorView.getMeasuredHeight()) ) {
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
