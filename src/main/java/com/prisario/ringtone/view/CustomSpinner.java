/*
 * Shows one entry of a string array as text with a tinted drop-down arrow, and opens a
 * SpinnerPopup when clicked. setItems and setSelectedIndex both end in updateText, so they may be
 * called in either order. Each click builds a new popup and dims the hosting activity window.
 * Detaching the view dismisses the most recently created popup.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.prisario.ringtone.activity.base.BaseActivity;

import tool.audio.cutter.ringtonemaker.R;

public class CustomSpinner extends AppCompatTextView implements View.OnClickListener {

    private SpinnerPopup popup;
    private Drawable dropDownIcon;
    AdapterView.OnItemClickListener onItemClickListener;

    String[] items;
    int selectedIndex;

    public CustomSpinner(Context context) {
        this(context, null);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        Drawable drawable = AppCompatResources.getDrawable(getContext(), R.drawable.vector_drop_down);
        if (drawable != null) {
            dropDownIcon = DrawableCompat.wrap(drawable);
            setCompoundDrawablesWithIntrinsicBounds(null, null, dropDownIcon, null);
        }
    }

    /**
     * Does nothing unless the context is a BaseActivity; the dim flag is added along with the new
     * alpha so the change shows.
     */
    private void setWindowAlpha(float alpha) {
        if (getContext() instanceof BaseActivity) {
            BaseActivity appCompatActivity = (BaseActivity) getContext();
            WindowManager.LayoutParams lp = appCompatActivity.getWindow().getAttributes();
            lp.alpha = alpha;
            appCompatActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            appCompatActivity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Null items or an index out of range shows empty text; for example, index 5 with three items
     * displays an empty string.
     */
    final void updateText() {
        String s = "";
        if (items != null && selectedIndex >= 0 && selectedIndex < items.length) {
            s = items[selectedIndex];
        }
        setText(s);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        updateText();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setItems(String[] spinnerItems) {
        this.items = spinnerItems;
        updateText();
    }

    @Override
    public void onClick(View view) {
        if (items != null) {
            // The cast requires the view's context to be a BaseActivity, and any other context
            // throws ClassCastException here.
            popup = new SpinnerPopup(this, (BaseActivity) getContext());
            popup.show(view);
            setWindowAlpha(0.5f);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the latest popup is held, so dismissing it here covers the one that may still be
        // showing.
        if (popup != null) popup.dismiss();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // The wrapped arrow is tinted to the text colour so the icon follows it; dropDownIcon is
        // null when the drawable could not be loaded.
        if (dropDownIcon != null) {
            DrawableCompat.setTint(dropDownIcon, color);
            setCompoundDrawablesWithIntrinsicBounds(null, null, dropDownIcon, null);
        }
    }

}
