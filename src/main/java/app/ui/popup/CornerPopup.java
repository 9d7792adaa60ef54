/*
 * Places a list popup just below its anchor, with the popup's right edge lined up with the
 * anchor's right edge and shifted by 12dp. The window width it reads is already set, because show
 * configures the window before showAt asks for the location.
 */
package app.ui.popup;

import android.view.View;

import com.prisario.base.activity.BActivity;

import app.ringtone.util.RingtoneUtil;

public abstract class CornerPopup extends ListPopup {

    public CornerPopup(BActivity activity, boolean inflate) {
        super(activity, inflate);
    }

    @Override
    protected int[] computeLocation(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Align the popup's right edge with the anchor's right edge, shifted by 12dp.
        location[0] += anchor.getWidth() - this.popupWindow.getWidth() + RingtoneUtil.dipToPx(this.activity, 12.0F);
        location[1] += anchor.getHeight();
        return location;
    }

    @Override
    protected int gravity() {
        return 51;
    }
}
