/*
 * Holds a popup row's title resource and two flags. create makes a plain row; createChecked makes
 * a selectable row with the given checked state. selectable widens the popup, and checked shows
 * the row's right icon.
 */
package app.ui.popup;

import android.content.Context;

public class PopupItem {

    private int titleRes;
    private boolean checked;
    private boolean selectable;

    public static PopupItem create(int titleRes) {
        PopupItem popupItem = new PopupItem();
        popupItem.titleRes = titleRes;
        return popupItem;
    }

    public static PopupItem createChecked(int titleRes, boolean checked) {
        PopupItem popupItem = new PopupItem();
        popupItem.titleRes = titleRes;
        popupItem.checked = checked;
        popupItem.selectable = true;
        return popupItem;
    }

    public int getTitleRes() {
        return this.titleRes;
    }

    public String getTitle(Context context) {
        // Looked up on each call, so the title follows the context's current resources.
        return context.getString(titleRes);
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    public boolean isChecked() {
        return this.checked;
    }
}
