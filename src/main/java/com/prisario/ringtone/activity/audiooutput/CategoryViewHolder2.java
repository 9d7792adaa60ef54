/*
 * View holder for one media folder row. bind shows a center-cropped thumbnail of the folder's
 * first file through Glide, along with the folder name and file count. A click looks up the folder
 * again by adapter position in MediaLoader's folder list. It then passes that folder's
 * sub-folders, extras and name to the directory fragment's activity callback.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.ffmpegtrimlib.util.ObjectUtils;
import com.prisario.ringtone.entity.MediaEntity;
import com.prisario.ringtone.entity.MediaFolder;

import app.ringtone.action.AppHelper;
import app.media.MediaLoader;

import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

class CategoryViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final ImageView imageView;
    private CategoryClickCallback listener;
    private final TextView nameText;
    private final TextView countText;

    public CategoryViewHolder2(View view) {
        super(view);
        this.imageView = view.findViewById(R.id.image);
        this.nameText = view.findViewById(R.id.name_txt);
        this.countText = view.findViewById(R.id.count_txt);
    }

    public void setListener(CategoryClickCallback categoryClickCallback) {
        this.listener = categoryClickCallback;
    }

    public void bind(MediaFolder mediaFolder) {
        List<MediaEntity> arrayList = mediaFolder.getFiles();
        // Folders without files are skipped entirely: no image, text or click listener is set for
        // them.
        if (!ObjectUtils.isEmpty(arrayList)) {
            String path = arrayList.get(0).getPath();
            Context activityContext = AppHelper.getActivityContext(this.itemView);
            // Glide is only started when an activity context can be found for the row view.
            if (activityContext != null) {
                ((RequestBuilder) Glide.with(activityContext).load(path).centerCrop()).into(this.imageView);
            }
            this.nameText.setText(mediaFolder.getName());
            this.countText.setText(String.valueOf(mediaFolder.getFiles().size()));
            this.itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            int adapterPosition = getAdapterPosition();
            // The adapter position is used as an index into MediaLoader's folder list, so the
            // adapter must show folders in that same order.
            MediaFolder mediaFolder = (MediaFolder) MediaLoader.getInstance().getFolders().get(adapterPosition);
            // The listener is cast to CategoryListenerAdapter to reach its fragment, so a listener
            // of any other CategoryClickCallback type would throw here.
            if (((CategoryListenerAdapter) listener).fragment.activityCallback != null) {
                ((CategoryListenerAdapter) listener).fragment.activityCallback.onDataLoaded(mediaFolder.getFolders(), mediaFolder.getExtras(), mediaFolder.getName());
            }
        }
    }
}
