/*
 * One row of the audio picker. It shows an item's file name with the search keyword highlighted,
 * plus the item's formatted duration. A tap on the row returns that item to the caller as the
 * activity result and closes the picker.
 */
package com.prisario.ringtone.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ringtone.entity.Audio;
import com.lb.library.AndroidUtil;
import app.ringtone.action.TimeFormatter;

import app.ringtone.util.RingtoneUtil;

import tool.audio.cutter.ringtonemaker.R;

class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Audio audio;
    private TextView titleView;
    private TextView durationView;
    final AudioSelectForTrimActivity activity;

    public AudioViewHolder(AudioSelectForTrimActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.titleView = (TextView) itemView.findViewById(R.id.item_title);
        this.durationView = (TextView) itemView.findViewById(R.id.item_duration);
        itemView.setOnClickListener(this);
    }

    public void bind(Audio audio, String keyword, int highlightColor, boolean isSelected) {
        this.audio = audio;
        titleView.setText(RingtoneUtil.highlightKeyword(audio.getFileName(), keyword, highlightColor));
        durationView.setText(TimeFormatter.formatDuration(audio.getDuration()));
        // Selected rows use the adapter's highlight colour for both texts and other rows use
        // white; both colours are set on every bind because recycled rows keep whatever colour
        // they had before.
        titleView.setTextColor(isSelected ? activity.adapter.highlightColor : Color.WHITE);
        durationView.setTextColor(isSelected ? activity.adapter.highlightColor : Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The caller reads the chosen item from the "audio" extra of a RESULT_OK result.
        intent.putExtra("audio", audio);
        activity.setResult(Activity.RESULT_OK, intent);
        AndroidUtil.end(activity);
    }
}
