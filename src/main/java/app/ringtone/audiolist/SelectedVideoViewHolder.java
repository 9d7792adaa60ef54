/*
 * Shows one selected media entry as a thumbnail with a delete button and a duration label, and
 * forwards row gestures to an ItemClickListener. Only the delete image has a click handler, so
 * onItemClick fires for delete taps. A long press anywhere on the row fires onItemLongClick. Both
 * report the holder's current adapter position.
 */
package app.ringtone.audiolist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ringtone.action.AppHelper;
import app.ringtone.action.TimeFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisario.ringtone.entity.MediaEntity;

import tool.audio.cutter.ringtonemaker.R;

public class SelectedVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private final ItemClickListener listener;
    private final ImageView selectImage;
    private final ImageView deleteImage;
    private final TextView durationText;
    private final View rootView;

    public SelectedVideoViewHolder(View itemView, ItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        rootView = itemView;
        selectImage = itemView.findViewById(R.id.image_select);
        deleteImage = itemView.findViewById(R.id.delete_img);
        deleteImage.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        durationText = itemView.findViewById(R.id.bottom_duration);
    }

    public void bind(MediaEntity mediaEntity) {
        // The thumbnail loads only when AppHelper finds an activity context for the view. Glide
        // decodes it at 80 by 80 and caches the resized result on disk.
        if (AppHelper.getActivityContext(rootView) != null) {
            Glide.with(rootView.getContext()).asBitmap()
                    .load(mediaEntity.getPath())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .override(80, 80)
                    .into(selectImage);
        }

        long duration ;
        // In trim mode the label shows the trimmed length instead of the full length.
        if (mediaEntity.isTrimMode()){
            duration  = mediaEntity.getTrimDuration();
        }else {
            duration = mediaEntity.getDuration();
        }
        // The under-one-second test uses the full duration and then displays a fixed 1000 ms, so
        // very short media reads as one second.
        if (mediaEntity.getDuration()<1000L){
            durationText.setText(TimeFormatter.formatDate(1000L, "mm:ss"));
        }else {
            // The mm:ss pattern has no hour field, so lengths above one hour use formatDuration.
            // For example, 90000 ms goes through mm:ss and 4000000 ms through formatDuration.
            if (duration> 3600000L) {
                durationText.setText(TimeFormatter.formatDuration(duration));
            } else {
                durationText.setText(TimeFormatter.formatDate(duration, "mm:ss"));
            }
        }

        deleteImage.setImageResource(R.drawable.vector_delete_2);
    }

    @Override
    public void onClick(View view) {
        // A NO_POSITION result, seen during a pending layout or after removal, drops the gesture.
        if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            listener.onItemClick(view, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            listener.onItemLongClick(v, getAdapterPosition());
        }
        // Always consumes the long press, even with no listener, so no click follows it.
        return true;
    }


}
