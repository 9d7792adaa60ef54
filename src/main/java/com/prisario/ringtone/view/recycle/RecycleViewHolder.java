/*
 * Plain view holder type used by BaseGridAdapter's abstract create and bind hooks.
 */
package com.prisario.ringtone.view.recycle;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecycleViewHolder extends RecyclerView.ViewHolder {

    public RecycleViewHolder(View itemView) {
        super(itemView);
    }

}
