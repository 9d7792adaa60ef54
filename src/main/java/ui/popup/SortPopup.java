/*
 * Sort menu for the main audio list. Each pick stores a sort type and a reverse flag through
 * Preferences and then asks AudioSelection to refresh. The checked marks are rebuilt from those
 * same two values whenever the items are created.
 */
package ui.popup;

import app.audio.player.AudioSelection;
import app.ringtone.action.Preferences;
import app.ui.popup.ListPopup;
import app.ui.popup.PopupItem;
import com.prisario.ringtone.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class SortPopup extends ListPopup {

    /**
     * Type -1 means keep the stored type and write only the reverse flag. The flag is always
     * written, and the refresh runs only after both writes.
     */
    private void saveSort(int type, boolean reverse) {
        if (type != -1) {
            Preferences.getInstance().putInt("key_main_sort", type);
        }
        Preferences.getInstance().putBoolean("key_main_sort_reverse", reverse);
        AudioSelection.getInstance().notifyRefresh();
    }


    public SortPopup(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    protected void onItemSelected(PopupItem item) {
        dismiss();
        // Every type choice also sets the reverse flag: false for all except z-a and recently
        // added. Picking albums after a reverse toggle therefore resets the order to not reversed.
        // The a-z and z-a entries share type 6 and differ only by the flag.
        switch (item.getTitleRes()) {
            case R.string.main_sort_a_z: { // a-z
                saveSort(6, false);
                break;
            }
            case R.string.main_sort_z_a: { // z-a
                saveSort(6, true);
                break;
            }
            case R.string.main_sort_tracks: {
                saveSort(0, false);
                break;
            }
            case R.string.main_sort_albums: {
                saveSort(1, false);
                break;
            }
            case R.string.main_sort_artists: {
                saveSort(2, false);
                break;
            }
            case R.string.main_sort_duration: {
                saveSort(3, false);
                break;
            }
            case R.string.main_sort_type: {
                saveSort(4, false);
                break;
            }
            case R.string.main_sort_add_time: {
                saveSort(5, true);
                break;
            }
            // Flips the stored flag and keeps the type. From the defaults (type 5, reversed), it
            // leaves type 5 with reversed false.
            case R.string.main_sort_reverse: {
                saveSort(-1, !Preferences.getInstance().isSortReversed());
                break;
            }
        }
    }

    @Override
    protected List createItems() {
        // Checked state: a-z and z-a need type 6 plus the matching flag, while the other type
        // entries are checked on type alone whatever the flag. The reverse entry is never checked.
        int sortType = Preferences.getInstance().getSortType();
        boolean sortReversed = Preferences.getInstance().isSortReversed();
        List<PopupItem> list = new ArrayList<>();
        // a-z
        list.add(PopupItem.createChecked(R.string.main_sort_a_z, sortType == 6 && !sortReversed));
        // z-a
        list.add(PopupItem.createChecked(R.string.main_sort_z_a, sortType == 6 && sortReversed));
        // 编号
        list.add(PopupItem.createChecked(R.string.main_sort_tracks, sortType == 0));
        // 专辑
        list.add(PopupItem.createChecked(R.string.main_sort_albums, sortType == 1));
        // 艺术家
        list.add(PopupItem.createChecked(R.string.main_sort_artists, sortType == 2));
        // 播放时间
        list.add(PopupItem.createChecked(R.string.main_sort_duration, sortType == 3));
        // 文件类型
        list.add(PopupItem.createChecked(R.string.main_sort_type, sortType == 4));
        // 最近添加
        list.add(PopupItem.createChecked(R.string.main_sort_add_time, sortType == 5));
        // 排序
        list.add(PopupItem.create(R.string.main_sort_reverse));

        return list;
    }


}
