/*
 * Holds the row that SelectAudioAdapter shows at its gift position. bindAudio fills the cover,
 * title and alias from an Audio. A tap opens the fragment's gift through AppWallManager when one
 * is set, then calls the fragment's onThemeChanged.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.image.AudioImageLoader;

import com.prisario.appwall.AppWallManager;
import com.prisario.ringtone.entity.Audio;

import tool.audio.cutter.ringtonemaker.R;

class GiftItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final AudioListFragment fragment;
    private ImageView imageView;
    private TextView titleView;
    private TextView subtitleView;

    public GiftItemViewHolder(AudioListFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
        this.imageView = (ImageView) view.findViewById(R.id.item_image);
        this.titleView = (TextView) view.findViewById(R.id.item_title);
        this.subtitleView = (TextView) view.findViewById(R.id.item_subtitle);
        // The holder is its own row's click listener, so every inflated gift row sends its taps to
        // onClick.
        view.setOnClickListener(this);
    }

    public void bindAudio(Audio audio) {
        AudioImageLoader.loadAudioCover(imageView, audio);
        this.titleView.setText(audio.getTitle());
        this.subtitleView.setText(audio.getAlias());
    }

    @Override
    public void onClick(View view) {
        // When no gift is set, the tap still reaches onThemeChanged below.
        if (this.fragment.gift != null) {
            AppWallManager.getInstance().openGift(this.fragment.gift);
        }
        this.fragment.onThemeChanged();
    }
}
