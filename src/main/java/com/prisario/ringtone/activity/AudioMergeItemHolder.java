/*
 * Binds one audio row of the merge list and handles its three touch targets. Tapping the icon
 * plays or pauses that audio through the shared RingtonePlayer. The delete icon opens an options
 * dialog, and pressing the drag handle starts a reorder through the activity's touch helper. bind
 * fills the texts and asks the player whether this row's audio is current, and updateState turns
 * that answer into the icon and play animation; it can be called again when playback changes.
 * While dragged, the row is dimmed by the drag-state callbacks.
 */
package com.prisario.ringtone.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.SimplePlayImage;
import com.prisario.ringtone.view.recycle.OnDragStateListener;
import com.prisario.ringtone.view.recycle.RecycleViewHolder;

import app.audio.player.RingtonePlayer;
import app.dialog.MergeItemMoreDialog;
import app.ringtone.util.RingtoneUtil;

import tool.audio.cutter.ringtonemaker.R;

class AudioMergeItemHolder extends RecycleViewHolder implements OnDragStateListener, View.OnClickListener, View.OnTouchListener {

    /**
     * Owning activity; its merger, recyclerView and touchHelper fields are used directly by the
     * handlers below.
     */
    final AudioMergeActivity activity;
    private Audio audio;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView itemImage;
    private SimplePlayImage stateView;
    private ImageView deleteButton;
    private ImageView dragHandle;

    AudioMergeItemHolder(AudioMergeActivity activity, View view) {
        super(view);
        this.activity = activity;
        dragHandle = view.findViewById(R.id.item_drag);
        itemImage = view.findViewById(R.id.item_image);
        deleteButton = view.findViewById(R.id.item_delete);
        stateView = view.findViewById(R.id.item_state);
        titleView = view.findViewById(R.id.item_title);
        subtitleView = view.findViewById(R.id.item_subtitle);
        itemImage.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        dragHandle.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == itemImage) {
            // The activity's merger is stopped before the player is touched, so each tap on an
            // item begins with the merger stopped.
            activity.merger.stop();
            // A different audio is started with play; tapping the audio already loaded only
            // toggles between playing and paused.
            if (!audio.equals(RingtonePlayer.getInstance().getCurrentAudio())) {
                RingtonePlayer.getInstance().play(audio);
            } else {
                RingtonePlayer.getInstance().togglePlay();
            }
        } else if (v == deleteButton) {
            Log.d("TAG", "onClick: " + getAdapterPosition());
            MergeItemMoreDialog dialog = new MergeItemMoreDialog();
            Bundle bundle = new Bundle();
            // The adapter position is read at click time, so the dialog gets the row's current
            // index after any earlier drags or deletions; the activity is registered as the delete
            // listener to act on it.
            bundle.putInt("index", getAdapterPosition());
            bundle.putParcelable("audio", audio);
            dialog.setArguments(bundle);
            dialog.setDeleteListener(activity);
            dialog.show(activity.getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onItemSelected() {
        // Dimmed to 30% opacity while the row is being dragged; onItemClear restores full opacity
        // when the drag ends.
        itemView.setAlpha(0.3f);
    }

    @Override
    public void onItemClear() {
        itemView.setAlpha(1f);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A drag starts only on finger-down and only while the list is neither laying out nor
        // animating, which keeps the touch helper from taking a holder mid-change; returning true
        // consumes the press.
        if (!activity.recyclerView.isComputingLayout() && !activity.recyclerView.getItemAnimator().isRunning() && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!activity.recyclerView.getItemAnimator().isRunning()) {
                activity.touchHelper.startDrag(this);
            }
            return true;
        }
        return false;
    }

    public void bind(Audio audio, int i) {
        this.audio = audio;
        // Reset because a recycled holder may still carry the 0.3 alpha from a drag.
        itemView.setAlpha(1f);
        titleView.setText(audio.getFileName());
        subtitleView.setText(RingtoneUtil.getAudioSubtitle(activity, audio));
        RingtonePlayer player = RingtonePlayer.getInstance();
        // Playback state is read from the player singleton, so a rebound row shows the right icon
        // even when playback was started from another row.
        updateState(audio.equals(player.getCurrentAudio()), player.isStopped(), player.isPlaying());
    }

    /**
     * The indicator shows only for the current audio while the player is not stopped. Otherwise it
     * is stopped and hidden, and the normal icon is shown.
     */
    public void updateState(boolean current, boolean stopped, boolean playing) {
        if (!current || stopped) {
            itemImage.setImageResource(RingtoneUtil.getAudioIconRes(audio));
            stateView.stopPlayAnimation();
            stateView.setVisibility(View.GONE);
        } else {
            stateView.setVisibility(View.VISIBLE);
            if (playing) {
                itemImage.setImageResource(R.drawable.vector_main_pause);
                stateView.startPlayAnimation();
            } else {
                itemImage.setImageResource(RingtoneUtil.getAudioIconRes(audio));
                stateView.stopPlayAnimation();
            }
        }
    }
}
