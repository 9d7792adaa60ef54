/*
 * Span lookup that BaseGridAdapter installs on a GridLayoutManager; it holds the adapter and
 * manager but gives every position a span of 1, so each item fills one column.
 */
package com.prisario.ringtone.view.recycle;

import androidx.recyclerview.widget.GridLayoutManager;

class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    BaseGridAdapter adapter;
    GridLayoutManager layoutManager;

    @Override
    public int getSpanSize(int position) {
        return 1;
    }

    GridSpanLookup(BaseGridAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }
}
