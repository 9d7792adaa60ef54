/*
 * Caches the four child views of a popup list row, found once by id when the row is inflated, so
 * PopupListAdapter can rebind a recycled row without searching again. The holder is stored on the
 * row as a tag and read back when the row is reused.
 */
package app.ui.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tool.audio.cutter.ringtonemaker.R;

public class PopupItemHolder {

    private View root;
    private ImageView arrowIcon;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView titleView;

    PopupItemHolder(ListPopup owner, View root) {
        this.root = root;
        this.leftIcon = root.findViewById(R.id.b_popup_left_icon);
        this.rightIcon = root.findViewById(R.id.b_popup_right_icon);
        this.titleView = root.findViewById(R.id.b_popup_text);
        this.arrowIcon = root.findViewById(R.id.b_popup_arrow);
    }

    public ImageView getArrowIcon() {
        return this.arrowIcon;
    }

    public View getRoot() {
        return this.root;
    }

    public ImageView getLeftIcon() {
        return this.leftIcon;
    }

    public ImageView getRightIcon() {
        return this.rightIcon;
    }

    public TextView getTitleView() {
        return this.titleView;
    }
}
