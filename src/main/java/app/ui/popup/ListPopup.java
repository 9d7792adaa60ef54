/*
 * Base for popups that show a ListView of PopupItem rows. During construction initContentView
 * finds the list, gets the rows from the subclass through createItems and binds them with a
 * PopupListAdapter, and a tapped row reaches onItemSelected. The window sits just under the anchor
 * at the left screen edge, takes its background from the current theme and is sized from the item
 * titles.
 */
package app.ui.popup;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prisario.base.activity.BActivity;
import com.lb.library.ViewUtil;

import java.util.Iterator;
import java.util.List;

import app.theme.ThemeManager;
import app.ringtone.util.RingtoneUtil;
import tool.audio.cutter.ringtonemaker.R;

public abstract class ListPopup extends BasePopup implements AdapterView.OnItemClickListener,
        PopupWindow.OnDismissListener, AdapterView.OnItemLongClickListener {
    protected List items;
    protected View anchorView;
    protected ListView listView;

    public ListPopup(BActivity activity, boolean inflate) {
        super(activity, inflate);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        onItemSelected(((PopupListAdapter) parent.getAdapter()).getPopupItem(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        ((PopupListAdapter) parent.getAdapter()).getPopupItem(position);
        return false;
    }

    @Override
    protected int[] computeLocation(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // x is always reset to 0 and only y follows the anchor: an anchor at y 100 with height 56
        // gives 148 in portrait.
        location[0] = 0;
        if (!ViewUtil.isLandscape(this.activity)) {
            location[1] += anchor.getHeight() - 8;
        } else {
            location[1] += anchor.getHeight() - RingtoneUtil.dipToPx(this.activity, 5.0F);
        }
        return location;
    }

    @Override
    protected Drawable createBackground() {
        return ThemeManager.getInstance().getStyle().getBannerDrawable();
    }

    @Override
    protected void initContentView(View view) {
        // items and listView stay null when the popup is built without inflating, because this
        // method is then never called.
        this.listView = (ListView) this.container.findViewById(R.id.listView);
        this.items = createItems();
        this.listView.setAdapter(new PopupListAdapter(this, items, this.activity.getLayoutInflater()));
        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);
    }

    protected abstract void onItemSelected(PopupItem item);

    @Override
    protected int gravity() {
        return 53;
    }

    @Override
    public final void show(View anchor) {
        this.anchorView = anchor;
        super.show(anchor);
    }

    @Override
    protected final int width() {
        // Final, so the width always comes from the items made in initContentView.
        return measureWidth(items);
    }

    // Widest title plus padding, with extra room when any item is selectable; at least 168dp.
    protected int measureWidth(List items) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(RingtoneUtil.spToPx(this.activity, 16.0F));
        float maxWidth = 0.0F;
        boolean hasSelectable = false;

        PopupItem item;
        // The update clause runs after the body has assigned item, so each title is measured once,
        // at 16sp.
        for (Iterator iterator = items.iterator(); iterator.hasNext(); maxWidth = Math.max(maxWidth, paint.measureText(item.getTitle(this.activity)))) {
            item = (PopupItem) iterator.next();
            if (!hasSelectable && item.isSelectable()) {
                hasSelectable = true;
            }
        }

        // Example: if the widest title measures 200 and dipToPx gives 128, 64 and 336 for 64, 32
        // and 168dp, a list with a selectable item gets 392; one without gets 328 and so returns
        // 336.
        maxWidth += RingtoneUtil.dipToPx(this.activity, 64.0F);
        if (hasSelectable) {
            maxWidth += RingtoneUtil.dipToPx(this.activity, 32.0F);
        }

        int minWidth = RingtoneUtil.dipToPx(this.activity, 168.0F);
        return Math.max(minWidth, (int) maxWidth);
    }

    protected abstract List createItems();
}
