/*
 * Dropdown popup listing four ring types below an anchor view. Choosing one dismisses the popup
 * and sends the listener a numeric tag together with the item's string resource id. The background
 * comes from the current theme's banner drawable.
 */
package ui.popup;

import android.graphics.drawable.Drawable;
import android.view.View;

import app.theme.ThemeManager;
import app.ui.popup.CornerPopup;
import app.ui.popup.PopupItem;
import com.prisario.ringtone.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class RingTypePopup extends CornerPopup {

    private TypeSelectListener listener;

    public RingTypePopup(BaseActivity activity, TypeSelectListener listener) {
        super(activity, true);
        this.listener = listener;
    }


    /**
     * Matches the anchor's width once it has been laid out, meaning its width is above 0. Before
     * that, or with no anchor, the parent class's measurement is used.
     */
    @Override
    protected int measureWidth(List list) {
        if (anchorView != null && anchorView.getWidth() > 0) {
            return anchorView.getWidth();
        }
        return super.measureWidth(list);
    }

    @Override
    protected void onItemSelected(PopupItem item) {
        dismiss();
        // Fixed mapping from item to tag: ring_type_0 gives 8, ring_type_1 gives 4, ring_type_2
        // gives 2 and ring_type_3 gives 1. Any other id is ignored, and a null listener receives
        // nothing.
        switch (item.getTitleRes()) {
            case R.string.ring_type_0:
                if (listener != null) {
                    listener.onTypeSelected(8, item.getTitleRes());
                }
                break;
            case R.string.ring_type_1:
                if (listener != null) {
                    listener.onTypeSelected(4, item.getTitleRes());
                }
                break;
            case R.string.ring_type_2:
                if (listener != null) {
                    listener.onTypeSelected(2, item.getTitleRes());
                }
                break;
            case R.string.ring_type_3:
                if (listener != null) {
                    listener.onTypeSelected(1, item.getTitleRes());
                }
                break;
        }
    }

    @Override
    protected Drawable createBackground() {
        return ThemeManager.getInstance().getStyle().getBannerDrawable();
    }

    @Override
    protected void showAt(View view) {
        // Shown as a dropdown directly under the given view, with animation style -1 set first.
        popupWindow.setAnimationStyle(-1);
        popupWindow.showAsDropDown(view);
    }

    /**
     * The item order here is the on-screen order; the tags follow the title resources, not the
     * positions.
     */
    @Override
    protected List createItems() {
        List<PopupItem> list = new ArrayList<>();
        list.add(PopupItem.create(R.string.ring_type_0));
        list.add(PopupItem.create(R.string.ring_type_1));
        list.add(PopupItem.create(R.string.ring_type_2));
        list.add(PopupItem.create(R.string.ring_type_3));

        return list;
    }


}
