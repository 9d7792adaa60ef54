/*
 * Shows one downloadable category card and starts its download on tap. bindCategory fills cover,
 * name and count, then bindDownloadState picks the download icon or the progress bar from the
 * adapter's displayList. onClick reads the adapter's category, not the one passed to bindCategory,
 * so the card should be bound with that same category. A tap queues URLs, swaps the icon for the
 * spinner and posts an ItemListEvent.
 */
package app.ringtone.audiolist;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.Helpers;
import app.audio.image.AudioImageLoader;
import app.audio.player.AudioSelection;
import app.event.ItemListEvent;
import app.ringtone.util.RingtoneUtil;

import com.prisario.ringtone.download.Category;
import com.prisario.ringtone.download.DownloadHelper;
import com.prisario.ringtone.entity.Audio;

import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Supplies activity for resources, category for downloads and displayList for download state.
     */
    final AudioListAdapter adapter;
    private final View contentView;
    private ImageView downloadIcon;
    private TextView nameView;
    private TextView countView;
    private ImageView iconView;
    private ProgressBar progressBar;

    public CategoryViewHolder(AudioListAdapter audioListAdapter, View view) {
        super(view);
        this.adapter = audioListAdapter;
        this.iconView = (ImageView) view.findViewById(R.id.most_icon);
        this.nameView = (TextView) view.findViewById(R.id.most_name);
        this.countView = (TextView) view.findViewById(R.id.most_number);
        this.downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        this.contentView = view.findViewById(R.id.most_content);
        this.contentView.setOnClickListener(this);
        // Rounded background with a 12dp corner radius, converted to pixels for the current
        // screen.
        this.contentView.setBackground(RingtoneUtil.createRoundRectDrawable((float) RingtoneUtil.dipToPx(audioListAdapter.activity, 12.0f), audioListAdapter.activity.getResources().getColor(R.color.i_black_33)));
    }

    @Override
    public void onClick(View view) {
        // The listener is dropped so repeat taps cannot queue twice. bindDownloadState restores it
        // when the state is not 2.
        this.contentView.setOnClickListener(null);
        this.downloadIcon.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        List arrayList = new ArrayList();
        for (Audio audio : this.adapter.category.getDownloadMusics()) {
            String stringBuilder = DownloadHelper.getMediaUrl(audio.getAlbumArtPath());
            // URLs with status 3 are left out. If every audio has that status, downloadUpdate and
            // the event still run with an empty list.
            if (DownloadHelper.queryStatus(stringBuilder) != 3) {
                arrayList.add(stringBuilder);
            }
        }
        DownloadHelper.downloadUpdate(this.adapter.category.getName(), arrayList, this.adapter.category.getTotalSize(), null);
        AudioSelection.getInstance().notifyProgress(new ItemListEvent(arrayList));
    }

    public void bindCategory(Category category) {
        // A null category hides the row but keeps its space.
        if (category == null) {
            this.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        this.itemView.setVisibility(View.VISIBLE);
        AudioImageLoader.loadRoundedWithPlaceholder(this.iconView, Helpers.newBuilder("file:///android_asset/cover/").append(category.getCoverPath()).append(".webp").toString(), 8);
        this.nameView.setText(category.getName());
        // The plural string is used only above 1, so 0 and 1 use the singular. The count is joined
        // to the string with no separator.
        this.countView.setText(category.getDownloadMusics().size() > 1 ? category.getDownloadMusics().size() + this.adapter.activity.getResources().getString(R.string.ringtones) : category.getDownloadMusics().size() + this.adapter.activity.getResources().getString(R.string.ringtone));
        bindDownloadState(this.adapter.displayList);
    }

    public void bindDownloadState(List list) {
        // Only a findIndex result of 2 shows the spinner. A null list or any other result restores
        // the icon and the click listener.
        if (list == null || DownloadHelper.findIndex(this.adapter.category.getName(), list) != 2) {
            this.contentView.setOnClickListener(this);
            this.downloadIcon.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
            return;
        }
        this.contentView.setOnClickListener(null);
        this.downloadIcon.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
    }
}
