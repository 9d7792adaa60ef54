/*
 * Feeds a ListPopup's PopupItem list into its ListView. getView inflates a row only when no
 * recycled view is given, keeps a PopupItemHolder on it, then rebinds every part of the row from
 * the item and the current theme.
 */
package app.ui.popup;

import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.adv.AdImageLoader;

import java.util.List;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.ringtone.util.RingtoneUtil;
import tool.audio.cutter.ringtonemaker.R;

class PopupListAdapter extends BaseAdapter {

    final ListPopup owner;
    private List items;
    private LayoutInflater inflater;

    PopupListAdapter(ListPopup owner, List items, LayoutInflater inflater) {
        this.owner = owner;
        this.items = items;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        // A null item list shows as empty instead of failing.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return (PopupItem) this.items.get(position);
    }

    public PopupItem getPopupItem(int position) {
        return ((PopupItem) this.items.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it stays stable only while the list is not reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopupItemHolder holder;
        if (convertView == null) {
            View view = this.inflater.inflate(R.layout.b_popupwindow_list_item, parent, false);
            view.getContext();
            holder = new PopupItemHolder(this.owner, view);
            // The holder is keyed by the title view's id, and the else branch must read it back
            // with the same key.
            view.setTag(R.id.b_popup_text, holder);
            convertView = view;
        } else {
            holder = (PopupItemHolder) convertView.getTag(R.id.b_popup_text);
        }

        ThemeStyle style = ThemeManager.getInstance().getStyle();
        PopupItem item = this.getPopupItem(position);
        // Each visibility is set on every bind because a recycled row keeps the state left by the
        // item it last showed.
        holder.getLeftIcon().setVisibility(View.GONE);

        TextView titleView = holder.getTitleView();
        titleView.setText(item.getTitle(this.owner.activity));
        titleView.setTextColor(style.getIconColor());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);

        ImageView rightIcon = holder.getRightIcon();
        if (item.isChecked()) {
            rightIcon.setVisibility(View.VISIBLE);
            ImageViewCompat.setImageTintList(rightIcon, ColorStateList.valueOf(style.getHighlightColor()));
        } else {
            rightIcon.setVisibility(View.GONE);
        }

        holder.getArrowIcon().setVisibility(View.GONE);

        boolean lightNavigation = style.isLightNavigation();
        int pressedColor = AdImageLoader.getPressedColor(lightNavigation);
        // A new ripple is built on every bind, using a pressed color chosen by whether the theme
        // uses light navigation.
        holder.getRoot().setBackground(RingtoneUtil.createColorRipple(0, pressedColor));

        return convertView;
    }
}
