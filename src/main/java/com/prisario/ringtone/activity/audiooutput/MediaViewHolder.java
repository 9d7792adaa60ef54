/*
 * Binds one media grid cell: a square thumbnail, a duration text, a trim badge and a selection
 * toggle whose look depends on whether the selector runs in single or multiple mode. bindMedia
 * checks the file on disk first, and only for an existing file loads a thumbnail and shows the
 * selection state. Clicks reach the owning VideoFileFragment through the listener set with
 * setListener, which they cast to ListenerBridge. setSelector and setListener take effect only for
 * binds and clicks that come after them.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.ringtone.entity.MediaEntity;
import com.prisario.ringtone.view.square.SquareAppCompatImageView;

import app.util.Helpers;
import app.ringtone.action.AppHelper;
import app.ringtone.action.TimeFormatter;
import app.audio.callback.AudioListener;
import app.ringtone.util.RingtoneUtil;

import com.lb.library.ViewUtil;

import tool.audio.cutter.ringtonemaker.R;

import java.io.File;

public class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    private final SquareAppCompatImageView mediaImage;
    private final TextView durationText;
    private final Button serialToggle;
    private final View serialTouchSpace;
    private final Context context;
    private final ImageView trimLabel;
    private MediaEntity currentMedia;
    private MediaItemListener listener;
    /**
     * Supplies the operation type and selection index; when null, binding acts as multiple mode
     * with nothing selected.
     */
    private AudioListener selector;
    /**
     * Result of the last bindMedia's disk check; clicks do nothing and long clicks are not
     * consumed when it is false.
     */
    private boolean fileExists;

    public MediaViewHolder(View view) {
        super(view);
        this.context = view.getContext();
        this.mediaImage = (SquareAppCompatImageView) view.findViewById(R.id.media_img);
        this.durationText = (TextView) view.findViewById(R.id.duration);
        this.serialTouchSpace = view.findViewById(R.id.media_item_serial_number_toggle_touch_space);
        this.serialToggle = (Button) view.findViewById(R.id.media_item_serial_number_toggle);
        this.trimLabel = (ImageView) view.findViewById(R.id.trim_label);
        this.mediaImage.setOnClickListener(this);
        this.mediaImage.setOnLongClickListener(this);
        this.mediaImage.setOnTouchListener(this);
        this.serialTouchSpace.setOnClickListener(this);
    }

    /**
     * Under one second it formats 1000 ms instead of the given value. Over an hour it builds
     * minutes:seconds by hand, without wrapping minutes into hours: 3,725,000 ms is 3725 s, giving
     * minutes 62 and seconds 5 joined by ":". Anything from 1000 ms up to one hour goes to
     * TimeFormatter with "mm:ss".
     */
    public String formatDuration(long durationMs) {
        String seconds;
        if (durationMs < 1000) {
            return TimeFormatter.formatDate(1000, "mm:ss");
        }
        if (durationMs > 3600000) {
            int totalSeconds = (int) (durationMs / 1000);
            int minutes = totalSeconds / 60;
            int secondsPart = totalSeconds % 60;
            StringBuilder sb2 = new StringBuilder();
            if (minutes < 10) {
                sb2.append("0");
                sb2.append(minutes);
            } else {
                sb2.append(minutes);
                sb2.append("");
            }
            String sb3 = sb2.toString();
            if (secondsPart < 10) {
                seconds = Helpers.concatWithInt("0", secondsPart);
            } else {
                seconds = "" + secondsPart;
            }
            return Helpers.concatThree(sb3, ":", seconds);
        }
        return TimeFormatter.formatDate(durationMs, "mm:ss");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.media_img) {
            // A click refused by ViewUtil.isClickAllowed is dropped.
            if (!ViewUtil.isClickAllowed()) {
                return;
            }
            // Needs an existing file with a video track according to RingtoneUtil.hasVideoTrack,
            // plus a listener; the cast requires that listener to be a ListenerBridge.
            if (this.fileExists && RingtoneUtil.hasVideoTrack(this.currentMedia.getPath()) && this.listener != null) {
                MediaEntity media = this.currentMedia;
                ListenerBridge bridge = (ListenerBridge) this.listener;
                if (bridge.owner.listener != null) {
                    bridge.owner.listener.onAudioChanged(media);
                }
            }
        } else if (id == R.id.media_item_serial_number_toggle_touch_space && this.fileExists && RingtoneUtil.hasVideoTrack(this.currentMedia.getPath()) && this.listener != null) {
            // The toggle branch runs the same file, track and listener checks. The touched view's
            // window location and the thumbnail's current drawable go to onAudioDrawn, and the
            // fragment's adapter is told to refresh even when its listener is null.
            MediaEntity media = this.currentMedia;
            SquareAppCompatImageView imageView = this.mediaImage;
            Drawable drawable = imageView.getDrawable();
            ListenerBridge bridge = (ListenerBridge) this.listener;
            int[] location = new int[2];
            view.getLocationInWindow(location);
            if (bridge.owner.listener != null) {
                bridge.owner.listener.onAudioDrawn(media, location, drawable);
            }
            bridge.owner.notifyAdapterChanged();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (view.getId() != R.id.media_img) {
            return false;
        }
        // Consumes the long click only when the file exists.
        return this.fileExists;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the event to the view's normal handling.
        if (view.getId() != R.id.media_img || motionEvent.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        // Turns a release on the thumbnail into a click that reaches onClick.
        view.performClick();
        return false;
    }

    /**
     * Loads a 200 by 200 bitmap into the thumbnail, and does nothing when AppHelper finds no
     * activity context for the cell.
     */
    private void loadThumbnail(String path) {
        Context activityContext = AppHelper.getActivityContext(this.itemView);
        if (activityContext != null) {
            Glide.with(activityContext).asBitmap()
                    .load(path)
                    .override(200, 200)
                    .into(this.mediaImage);
        }
    }

    public void setListener(MediaItemListener mediaItemListener) {
        this.listener = mediaItemListener;
    }

    public void bindMedia(MediaEntity mediaEntity) {
        this.currentMedia = mediaEntity;
        int mode = -1;

        // With no selector the mode is multiple.
        String title = this.selector == null ? "type_multiple" : this.selector.getOperationType();
        boolean exists = false;
        if (this.currentMedia != null && new File(this.currentMedia.getPath()).exists()) {
            exists = true;
        }
        this.fileExists = exists;
        // A missing file clears the thumbnail and formats a zero duration. Only the toggle's
        // visibility follows the mode; the toggle background, colour filter and trim badge are not
        // changed.
        if (!this.fileExists) {
            this.mediaImage.setImageDrawable(null);
            this.durationText.setText(formatDuration(0));
            // The hash check only narrows the case and equals decides it: "type_single" gives mode
            // 0, "type_multiple" gives mode 1, and any other title stays at -1, which leaves the
            // toggle as it was.
            int hashCode = title.hashCode();
            if (hashCode != 868695277) {
                if (hashCode == 1740360053 && title.equals("type_multiple")) {
                    mode = 1;
                }
            } else if (title.equals("type_single")) {
                mode = 0;
            }
            if (mode == 0) {
                this.serialTouchSpace.setVisibility(View.GONE);
                return;
            } else if (mode == 1) {
                this.serialTouchSpace.setVisibility(View.VISIBLE);
                return;
            } else {
                return;
            }
        } else {
            // Trim mode shows the trimmed file's thumbnail and length with the cut badge;
            // otherwise the cell shows the original path and duration with no badge.
            if (this.currentMedia.isTrimMode()) {
                loadThumbnail(this.currentMedia.getTrimPath());
                this.trimLabel.setImageResource(R.drawable.vector_cutout);
                this.durationText.setText(formatDuration(this.currentMedia.getTrimDuration()));
            } else {
                loadThumbnail(this.currentMedia.getPath());
                this.trimLabel.setImageDrawable(null);
                this.durationText.setText(formatDuration(this.currentMedia.getDuration()));
            }
            int hashCode2 = title.hashCode();
            if (hashCode2 != 868695277) {
                if (hashCode2 == 1740360053 && title.equals("type_multiple")) {
                    mode = 1;
                }
            } else if (title.equals("type_single")) {
                mode = 0;
            }
            if (mode != 0) {
                if (mode == 1) {
                    // In multiple mode the toggle is shown. An index of -1, including when no
                    // selector is set, gives the select icon and no tint; any other index gives
                    // the selected icon and a theme tint over the thumbnail.
                    int indexOf = this.selector == null ? -1 : this.selector.indexOf(this.currentMedia);
                    this.serialTouchSpace.setVisibility(View.VISIBLE);
                    if (indexOf == -1) {
                        this.serialToggle.setBackgroundResource(R.drawable.vector_drawable_item_fragment_media_select);
                        this.mediaImage.clearColorFilter();
                        return;
                    }
                    this.serialToggle.setBackgroundResource(R.drawable.vector_drawable_item_fragment_media_selected);
                    this.mediaImage.setColorFilter(this.context.getResources().getColor(R.color.selected_media_item_activity_theme_alpha));
                    return;
                }
                return;
            }
            // Single mode hides the toggle.
            this.serialTouchSpace.setVisibility(View.GONE);
        }
    }

    public void setSelector(AudioListener audioListener) {
        this.selector = audioListener;
    }
}
