/*
 * Horizontal breadcrumb of folder paths: each addPath appends a crumb whose path_text carries the
 * path as its tag and the title as its text. A tap reports the tapped crumb's path to the
 * StringResultListener and removes every crumb after it, so the tapped crumb becomes the last one,
 * which getCurrentPath reads.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tool.audio.cutter.ringtonemaker.R;

public class FolderPathPathView extends LinearLayout implements View.OnClickListener {

    private StringResultListener listener;
    /**
     * Only stored and returned here; addPath sets it to false.
     */
    private boolean autoTrim = true;

    public void addPath(String goalPath, String pathTitle) {
        this.autoTrim = false;
        // Inflating with a null root drops the root's layout_ attributes, so addView gives the
        // crumb this LinearLayout's default params.
        View pathLayout = LayoutInflater.from(this.getContext()).inflate(R.layout.folder_item_view, null, false);
        TextView pathText = pathLayout.findViewById(R.id.path_text);
        pathText.setTag(goalPath);
        pathText.setText(pathTitle);
        pathLayout.setOnClickListener(this);
        addView(pathLayout);
    }

    public FolderPathPathView(Context context) {
        this(context, null);
    }

    public FolderPathPathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderPathPathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
    }

    public String getCurrentPath() {
        if (this.getChildCount() > 0) {
            // Null when there are no crumbs.
            Object tag = ((TextView) this.getChildAt(this.getChildCount() - 1).findViewById(R.id.path_text)).getTag();
            return tag.toString();
        }
        return null;
    }

    public void setOnPathClickListener(StringResultListener listener) {
        this.listener = listener;
    }

    public void setAutoTrim(boolean autoTrim) {
        this.autoTrim = autoTrim;
    }

    public boolean getAutoTrim() {
        return autoTrim;
    }

    @Override
    public void onClick(View v) {
        // The listener hears every tap, including one on the last crumb, which removes nothing.
        if (listener != null) {
            listener.onResult((String) v.findViewById(R.id.path_text).getTag());
        }
        int currentIndex = this.indexOfChild(v);
        if (this.getChildCount() == 1) {
            return;
        }
        // Removing from the end keeps the indices up to currentIndex valid. With crumbs root,
        // music, ring, tapping music at index 1 removes only ring.
        for (int i = this.getChildCount() - 1; i > currentIndex; i--) {
            this.removeViewAt(i);
        }
    }
}
