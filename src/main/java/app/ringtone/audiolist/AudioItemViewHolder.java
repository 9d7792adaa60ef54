/*
 * Binds one audio row in a RecyclerView and handles its clicks and download callbacks. bind picks
 * one of two layouts. The local layout is used when the audio's data path names an existing file.
 * Otherwise the download layout is used, and the album-art path becomes the key for download
 * status, listener registration and callback matching. Local playback goes through the
 * RingtonePlayer singleton and online preview through the adapter's downloadManager, and starting
 * one stops the other. Favorites live in OnlinePreferences keyed by file path, and favorite and
 * download changes are broadcast as AudioSelection events; the adapter's partial binds call
 * updatePlayState and setProgress directly.
 */
package app.ringtone.audiolist;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.player.AudioSelection;
import app.audio.player.RingtonePlayer;
import app.dialog.DownloadItemMoreDialog;
import app.dialog.SingleDownloadDialog;
import app.download.DownloadListener;
import app.download.DownloadManager;
import app.event.EmptyEvent;
import app.event.NamedIndex;
import app.event.Placeholder;
import app.event.TextCount;
import app.ringtone.action.AppHelper;
import app.ringtone.util.RingtoneUtil;
import app.ringtone.util2.OnlinePreferences;
import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.activity.OnlineCategoryActivity;
import com.prisario.ringtone.download.AudioPlayer;
import com.prisario.ringtone.download.DownloadHelper;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.AudioPlayProgressView;
import app.ringtone.action.TimeFormatter;
import com.lb.library.ViewUtil;
import com.lb.library.preference.PreferenceHolder;

import java.io.File;

import tool.audio.cutter.ringtonemaker.R;

class AudioItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

    /**
     * Adapter position captured at bind time. It picks the palette color, is used to refresh this
     * row after a download finishes, and is the position handed to the download dialog.
     */
    private int position;
    final AudioListAdapter adapter;
    private View musicLayout;
    private TextView nameText;
    private TextView timeText;
    private TextView sizeText;
    private ImageView moreButton;
    private ImageView favoriteButton;
    private AudioPlayProgressView progressView;
    private ImageView playButton;
    private ImageView coverImage;
    /**
     * Audio last passed to bind. Every click and callback acts on it, so a callback arriving after
     * the holder is rebound is compared against the new item's key.
     */
    private Audio currentAudio;
    private LinearLayout secondLayout;
    private FrameLayout downloadLayout;
    private ImageView downloadIcon;
    private TextView downloadText;
    private LinearLayout rightLayout;

    public AudioItemViewHolder(AudioListAdapter audioListAdapter, View view) {
        super(view);
        this.adapter = audioListAdapter;
        musicLayout = view.findViewById(R.id.music_layout);
        nameText = view.findViewById(R.id.list_item_text_name);
        timeText = view.findViewById(R.id.list_item_time);
        sizeText = view.findViewById(R.id.list_item_text_size);
        moreButton = view.findViewById(R.id.list_item_more);
        favoriteButton = view.findViewById(R.id.favorite_btn);
        progressView = view.findViewById(R.id.progressView);
        playButton = view.findViewById(R.id.ivPLay);
        coverImage = view.findViewById(R.id.list_item_image);
        // The root view and musicLayout both route to onClick, which tells them apart by view id.
        // The root falls through to the final branch, which opens the trim screen.
        view.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        secondLayout = view.findViewById(R.id.item_second_layout);
        downloadLayout = view.findViewById(R.id.download_layout);
        downloadIcon = view.findViewById(R.id.download_icon);
        downloadText = view.findViewById(R.id.download_text);
        rightLayout = view.findViewById(R.id.right_layout);
    }

    public void bind(Audio audio, int position) {
        this.currentAudio = audio;
        this.position = position;
        // The local branch needs both a non-null path and an existing file, so an item whose file
        // was deleted drops to the download layout.
        if (this.currentAudio.getData() != null && new File(this.currentAudio.getData()).exists()) {
            secondLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.GONE);
            // A duration of 0 is treated as unknown. The file is probed once and the value stored
            // on the Audio, so later binds and the time label skip the probe.
            if (this.currentAudio.getDuration() == 0) {
                this.currentAudio.setDuration((int) AppHelper.getAudioDuration(currentAudio.getData()));
            }
            if (this.currentAudio.equals(RingtonePlayer.getInstance().getCurrentAudio())) {
                progressView.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.vector_ringtone_setting_pause);
            } else {
                progressView.setVisibility(View.GONE);
                playButton.setImageResource(R.drawable.vector_ringtone_setting_play);
            }
            timeText.setText(TimeFormatter.formatDuration(this.currentAudio.getDuration()));
            sizeText.setText(AppHelper.formatFileSize(adapter.activity, new File(this.currentAudio.getData()).length()));
            // The heart is selected exactly when the favorites preferences hold a key equal to
            // this file path. onClick writes and removes that same key.
            favoriteButton.setSelected(OnlinePreferences.getInstance().getPreferences().getAll().containsKey(this.currentAudio.getData()));

            RingtonePlayer ringtonePlayer = RingtonePlayer.getInstance();
            // Re-applies the player's state so the progress view also receives the duration and
            // current position; the branch above only toggles visibility and the icon.
            updatePlayState(this.currentAudio.equals(ringtonePlayer.getCurrentAudio()),
                    ringtonePlayer.isStopped(), ringtonePlayer.isPlaying(), true);
        } else {
            secondLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);

            // While queryStatus reports 2 for this key, the row shows the percentage text and its
            // click listener is removed, so no second download dialog opens from here.
            if (DownloadHelper.queryStatus(currentAudio.getAlbumArtPath()) == 2) {
                downloadIcon.setVisibility(View.GONE);
                downloadText.setVisibility(View.VISIBLE);
                downloadLayout.setOnClickListener(null);
            } else {
                downloadText.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.VISIBLE);
                downloadLayout.setOnClickListener(this);
            }

            // Sort index 1 marks an item that onClick started as an online stream. Only such items
            // show the pause icon, and only while downloadManager is in state 1.
            if (this.currentAudio.getSortIndex() == 1) {
                if (this.currentAudio.equals(adapter.downloadManager.getCurrentAudio()) && adapter.downloadManager.getState() == 1) {
                    playButton.setImageResource(R.drawable.vector_ringtone_setting_pause);
                } else {
                    playButton.setImageResource(R.drawable.vector_ringtone_setting_play);
                }
            } else {
                playButton.setImageResource(R.drawable.vector_ringtone_setting_play);
            }

            // Registers this holder for callbacks on the album-art key. onStart, onProgress and
            // onComplete then act only when the reported URL equals the current item's key.
            DownloadManager.addListener(this.currentAudio.getAlbumArtPath(), this);
            // Because sortIndex != 1 is passed as isStopped, updatePlayState hides the progress for
            // rows that are not streaming.
            updatePlayState(this.currentAudio.equals(adapter.downloadManager.getCurrentAudio()),
                    this.currentAudio.getSortIndex() != 1 ? true : false,
                    adapter.downloadManager.getState() == 1 ? true : false, false);
        }
        // The cover color cycles through the seven palette entries by position, with corners
        // rounded by 3 dp. For example, position 9 gives 9 % 7 = 2, the third color.
        coverImage.setBackground(RingtoneUtil.createRippleRoundRect(AudioListAdapter.PALETTE[position % AudioListAdapter.PALETTE.length], 0, RingtoneUtil.dipToPx(adapter.activity, 3f)));
        nameText.setText(audio.getTitle());
    }

    /**
     * Progress shows only for the playing item while isStopped is false. The last flag picks
     * RingtonePlayer or downloadManager as the progress source.
     */
    public void updatePlayState(boolean isPlayItem, boolean isStopped, boolean isPlaying, boolean isLocalSong) {
        // Either condition alone resets the row to the play icon with no progress. setPlayingAudio
        // uses this to clear the previously playing row.
        if (!isPlayItem || isStopped) {
            progressView.setVisibility(View.GONE);
            playButton.setImageResource(R.drawable.vector_ringtone_setting_play);
        } else {
            progressView.setVisibility(View.VISIBLE);
            progressView.setDurationAndProgress(
                    currentAudio.getDuration(),
                    isLocalSong ? RingtonePlayer.getInstance().getPosition() : adapter.downloadManager.getCurrentPosition()
            );
            if (isPlaying) {
                playButton.setImageResource(R.drawable.vector_ringtone_setting_pause);
            } else {
                playButton.setImageResource(R.drawable.vector_ringtone_setting_play);
            }
        }
    }

    /**
     * Partial update used for Integer payloads from notifyAudioProgress. It moves the bar without
     * changing visibility or icons.
     */
    public void setProgress(int progress) {
        progressView.setProgress(progress);
    }

    @Override
    public void onClick(View view) {
        // Guarded by ViewUtil.isClickAllowed. The dialog receives the whole Audio as a parcelable
        // under downloadAudio.
        if (view.getId() == R.id.list_item_more) {
            if (ViewUtil.isClickAllowed()) {
                DownloadItemMoreDialog dialog = new DownloadItemMoreDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelable("downloadAudio", currentAudio);
                dialog.setArguments(bundle);
                dialog.show(adapter.activity.getSupportFragmentManager(), null);
            }
        } else if (view.getId() == R.id.favorite_btn) {
            // The selection is flipped first, and the new state then picks both the toast text and
            // whether the record is written or removed.
            favoriteButton.setSelected(!favoriteButton.isSelected());
            ViewUtil.showToast(adapter.activity, Toast.LENGTH_LONG, adapter.activity.getResources()
                    .getString(favoriteButton.isSelected() ? R.string.add_favorite_tip : R.string.cancel_favorite_tip));
            if (favoriteButton.isSelected()) {
                PreferenceHolder preferenceHolder = OnlinePreferences.getInstance();
                // The key is the file path, matching the lookup in bind. String.valueOf turns a
                // null path into the text null.
                String key = String.valueOf(currentAudio.getData());
                // Favorite record: fields joined with "&&", time added and duration last
                StringBuilder builder = new StringBuilder().append(currentAudio.getId()).append("&&")
                        .append(currentAudio.getTitle()).append("&&")
                        .append(currentAudio.getArtist()).append("&&")
                        .append(currentAudio.getAlbum()).append("&&")
                        .append(currentAudio.getSize()).append("&&")
                        .append(currentAudio.getMimeType()).append("&&")
                        .append(currentAudio.getAlbumArtPath()).append("&&")
                        .append(currentAudio.getData()).append("&&")
                        .append(System.currentTimeMillis()).append("&&");
                // An unknown duration is probed here so the record's last field holds a real
                // length.
                if (currentAudio.getDuration() == 0) {
                    currentAudio.setDuration((int) AppHelper.getAudioDuration(currentAudio.getData()));
                }
                String value = builder.append(currentAudio.getDuration()).toString();
                SharedPreferences preferences = preferenceHolder.getPreferences();
                // Without a SharedPreferences instance the write is skipped, and the button keeps
                // its new selected state.
                if (preferences != null) {
                    preferences.edit().putString(key, value).apply();
                }
            } else {
                // Unfavoriting removes the entry by the same path key.
                OnlinePreferences.getInstance().removeKeys(null, new String[]{currentAudio.getData()});
            }
            // Posted after both adding and removing, so subscribers hear of every favorite change.
            AudioSelection.getInstance().notifyProgress(new Placeholder());
        } else if (view.getId() == R.id.music_layout) {
            // With no local file the row can only stream, which needs a non-empty album-art key
            // and a network connection. Otherwise it returns early, showing a delayed toast in the
            // network case.
            if (currentAudio.getData() == null || !new File(currentAudio.getData()).exists()) {
                if (TextUtils.isEmpty(currentAudio.getAlbumArtPath())) {
                    return;
                }
                if (!RingtoneUtil.isNetworkConnected(adapter.activity)) {
                    ViewUtil.showToastDelayed(adapter.activity, R.string.network_request_exception, 500);
                    return;
                }
                // Marks the item as streamed so bind shows its pause icon from downloadManager,
                // then stops RingtonePlayer so only one source plays.
                currentAudio.setSortIndex(1);
                adapter.downloadManager.play(adapter.activity, currentAudio);
                RingtonePlayer.getInstance().stop();
                return;
            }
            // For a local file, clear the stream mark and stop downloadManager. A different item
            // starts from scratch, while a tap on the current item toggles between pause and play.
            currentAudio.setSortIndex(0);
            adapter.downloadManager.stop();
            if (!currentAudio.equals(RingtonePlayer.getInstance().getCurrentAudio())) {
                RingtonePlayer.getInstance().play(currentAudio);
            } else {
                RingtonePlayer.getInstance().togglePlay();
            }
        } else if (view.getId() == R.id.download_layout) {
            // While OnlineCategoryActivity reports download status 2 or 3, taps on this row's
            // download button are ignored.
            if (adapter.activity instanceof OnlineCategoryActivity) {
                int downLoadStatus = ((OnlineCategoryActivity) adapter.activity).getDownloadStatus();
                if (downLoadStatus == 2 || downLoadStatus == 3) {
                    return;
                }
            }
            if (currentAudio.getAlbumArtPath() == null) {
                return;
            }
            // A key already at status 2 is not offered a second dialog.
            if (DownloadHelper.queryStatus(currentAudio.getAlbumArtPath()) == 2) {
                return;
            }
            // A preview that is neither playing nor prepared is stopped outright; otherwise a
            // pause is requested. Either way the stream halts before the download dialog appears.
            if (!AudioPlayer.getInstance().isPlaying() && !AudioPlayer.getInstance().isPrepared()) {
                AudioPlayer.getInstance().stop();
            } else {
                AudioPlayer.getInstance().requestPause();
            }
            if (!RingtoneUtil.isNetworkConnected(adapter.activity)) {
                ViewUtil.showToastDelayed(adapter.activity, R.string.network_request_exception, 500);
                return;
            }
            // The dialog gets the same color as this row's cover, the album-art key as path and
            // the row position, and it reports back to the adapter.
            int color = AudioListAdapter.PALETTE[position % AudioListAdapter.PALETTE.length];

            SingleDownloadDialog dialog = new SingleDownloadDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("color", color);
            bundle.putString("path", currentAudio.getAlbumArtPath());
            bundle.putInt("position", position);
            dialog.setArguments(bundle);
            dialog.setDownloadListener(adapter);
            dialog.show(adapter.activity.getSupportFragmentManager(), null);

            // This holder is passed as the listener for the update check on the same key.
            DownloadHelper.checkUpdate(currentAudio.getAlbumArtPath(), this);
        } else {
            // The only remaining view routed here is the row root. It pauses local playback if it
            // is running and opens the trim screen for the item.
            if (RingtonePlayer.getInstance().isPlaying()) {
                RingtonePlayer.getInstance().pause();
            }
            AudioTrimActivity.start(adapter.activity, currentAudio);
        }
    }


    @Override
    public void onStart(String url) {
        Log.d("TAG", "onDownloadStart: ");
        // Callbacks are filtered by key, so an event for another URL leaves this row alone. A
        // start resets the label to 0%.
        if (RingtoneUtil.equalsSafe(url, currentAudio.getAlbumArtPath())) {
            downloadIcon.setVisibility(View.GONE);
            downloadText.setText("0%");
            downloadText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onProgress(String url, long downloadProcess, long totalSize) {
        // The ratio is computed as a float and truncated, so 512 of 2048 bytes gives 25. The
        // TextCount event below is posted for every URL, not only this row's.
        int percent = (int) ((float) (downloadProcess) / (totalSize) * 100);
        if (RingtoneUtil.equalsSafe(url, currentAudio.getAlbumArtPath())) {
            downloadIcon.setVisibility(View.GONE);
            downloadText.setText(percent + "%");
            downloadText.setVisibility(View.VISIBLE);
        }
        AudioSelection.getInstance().notifyProgress(new TextCount(url, percent));
    }

    @Override
    public void onComplete(String url, int code) {
        if (RingtoneUtil.equalsSafe(url, currentAudio.getAlbumArtPath())) {
            // Code 0 swaps the row to the local layout at once. notifyItemChanged then rebinds it
            // so bind re-checks the file and fills in size, duration and favorite state.
            if (code == 0) {
                downloadLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.VISIBLE);
                // Under the Most Download filter an EmptyEvent is also posted.
                if (adapter.downloadFilter != null && adapter.downloadFilter.equals("Most Download")) {
                    AudioSelection.getInstance().notifyProgress(new EmptyEvent());
                }
                adapter.notifyItemChanged(position);
                if (adapter.activity instanceof OnlineCategoryActivity) {
                    ((OnlineCategoryActivity) adapter.activity).refreshDownloadState();
                }
            } else if (code == 1) {
                // Code 1 restores the download icon for another try and shows a network error
                // toast.
                downloadLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.VISIBLE);
                downloadText.setVisibility(View.GONE);
                ViewUtil.showToast(adapter.activity, R.string.network_request_exception);
            } else {
                // Code 2: the download was refused until the app is updated.
                AppHelper.checkUpdate(adapter.activity);
            }
            // Every completion on this key is broadcast with its URL and code, whatever the code.
            AudioSelection.getInstance().notifyProgress(new NamedIndex(url, code));

        }
    }
}
