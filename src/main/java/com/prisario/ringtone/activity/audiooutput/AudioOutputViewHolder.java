/*
 * View holder for output rows that also carries the owning fragment, which bindItem hands to each
 * row view as its listener.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class AudioOutputViewHolder extends RecyclerView.ViewHolder {

    final AudioOutputFragment fragment;

    public AudioOutputViewHolder(AudioOutputFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
    }
}
