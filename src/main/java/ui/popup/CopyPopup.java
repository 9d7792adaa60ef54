/*
 * List popup offering copy, cut, paste, reset and tips. Picking an item dismisses the popup and
 * hands the item's string resource id to an optional ItemSelectListener, which carries out the
 * chosen action.
 */
package ui.popup;

import app.ui.popup.ListPopup;
import app.ui.popup.PopupItem;
import com.prisario.ringtone.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class CopyPopup extends ListPopup {
    private ItemSelectListener listener;

    public CopyPopup(BaseActivity activity, ItemSelectListener listener) {
        super(activity, true);
        this.listener = listener;
    }

    @Override
    protected void onItemSelected(PopupItem item) {
        dismiss();
        if (listener != null) {
            // The listener is keyed on the title resource, so it must compare against the same
            // R.string ids used in createItems; a null listener means a pick only closes the
            // popup.
            listener.onItemSelected(item.getTitleRes());
        }
    }

    @Override
    protected List createItems() {
        List<PopupItem> list = new ArrayList<>();
        list.add(PopupItem.create(R.string.audio_editor_copy));
        list.add(PopupItem.create(R.string.audio_editor_cut));
        list.add(PopupItem.create(R.string.audio_editor_paste));
        list.add(PopupItem.create(R.string.audio_editor_reset));
        list.add(PopupItem.create(R.string.audio_editor_tips));
        return list;
    }

}
