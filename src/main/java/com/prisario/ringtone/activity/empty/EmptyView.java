/*
 * Shows an empty-state placeholder in place of a RecyclerView, inflating its layout from a
 * ViewStub only on the first show(). The image, text and image visibility must be set before that
 * first show(), because they are applied only during inflation; calling those setters later
 * changes nothing on screen. setStyle can be called at any time: it stores the style and, once the
 * layout exists, reapplies it to the inflated tree through EmptyStyleListener. show() and hide()
 * swap visibility between the placeholder and the list.
 */
package com.prisario.ringtone.activity.empty;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import tool.audio.cutter.ringtonemaker.R;

public class EmptyView {
    private ViewStub viewStub;
    private View emptyView;
    private RecyclerView recyclerView;
    private int imageResId;
    private String text;
    private boolean imageVisible = true;
    private ThemeStyle style;

    public EmptyView(RecyclerView recyclerView, ViewStub viewStub) {
        this.recyclerView = recyclerView;
        this.viewStub = viewStub;
    }

    /**
     * Before the first show() there is no placeholder, so this does nothing and the list keeps its
     * current visibility.
     */
    public void hide() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void setImageResource(int resId) {
        this.imageResId = resId;
    }

    public void setText2(String text) {
        this.text = text;
    }

    public void setImageVisible(boolean imageVisible) {
        this.imageVisible = imageVisible;
    }

    public void show() {
        if (emptyView == null) {
            // A ViewStub can be inflated only once, so emptyView caches the result and this branch
            // runs a single time.
            emptyView = viewStub.inflate();
            ((TextView) emptyView.findViewById(R.id.empty_button)).setVisibility(View.GONE);
            emptyView.findViewById(R.id.empty_text_extra).setVisibility(View.GONE);
            if (text != null) {
                ((TextView) emptyView.findViewById(R.id.empty_text)).setText(text);
            }
            ImageView imageView = emptyView.findViewById(R.id.empty_image);
            // A resource id of 0 means none was set, so the layout's own image stays.
            if (imageResId != 0) {
                imageView.setImageResource(imageResId);
            }
            imageView.setVisibility(imageVisible ? View.VISIBLE : View.GONE);
            // Falls back to the global theme style when setStyle was not called before the first
            // show().
            setStyle(style == null ? ThemeManager.getInstance().getStyle() : style);
        }
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void setStyle(ThemeStyle style) {
        this.style = style;
        if (emptyView != null) {
            ThemeManager themeManager = ThemeManager.getInstance();
            themeManager.applyThemeToTree(emptyView, style, new EmptyStyleListener());
        }
    }

}
