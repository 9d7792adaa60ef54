/*
 * Shows one downloadable ringtone category passed in the launching intent: a collapsing header
 * with cover, title and count, the category's audio list, and a button that downloads every audio
 * not yet fully stored. initView reads the category, finishing at once if it is absent, then
 * builds the list and registers with AudioSelection, RingtonePlayer, AudioPlayer and
 * DownloadManager. onDestroy undoes those registrations and stops playback. prepareAudios fills
 * each audio's art URL, local path and duration, and onDataLoaded hands the result to the adapter.
 * Download callbacks are filtered by category name, drive the progress view and, on success, hide
 * the button and reload, while the per-category Preferences flag tracks whether every audio is
 * downloaded.
 */
package com.prisario.ringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.ringtone.activity.base.AudioEditCallback;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.download.Category;
import com.prisario.ringtone.download.DownloadHelper;
import com.prisario.ringtone.download.DownloadProgressView;
import com.prisario.ringtone.download.PlayerListener;
import com.prisario.ringtone.download.AudioPlayer;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.recycle.CatchLinearManager;
import com.prisario.ringtone.view.recycle.MusicRecyclerView;
import com.lb.library.ViewUtil;

import app.util.Helpers;
import app.ringtone.action.AppHelper;
import app.ringtone.action.Preferences;
import app.audio.image.AudioImageLoader;
import app.audio.player.AudioSelection;
import app.audio.player.RingtonePlayer;
import app.ringtone.audiolist.AudioListAdapter;
import app.event.EmptyEvent;
import app.event.ItemListEvent;
import app.download.DownloadListener;
import app.download.DownloadManager;
import app.theme.ThemeStyle;
import app.ringtone.util.RingtoneUtil;

import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class OnlineCategoryActivity extends BaseActivity
        implements AppBarLayout.OnOffsetChangedListener, AudioEditCallback, View.OnClickListener, DownloadListener, PlayerListener {
    private MusicRecyclerView recyclerView;
    private ProgressBar progressBar;
    private DownloadProgressView downloadProgress;
    private TextView downloadText;
    private CollapsingToolbarLayout collapsingToolbar;
    private View topContainer;
    private Category category;
    private Toolbar toolbar;
    private String title;
    private AudioListAdapter adapter;
    private FrameLayout downloadCategoryLayout;
    /**
     * Only read in onPause; while false, leaving the screen hands AudioPlayer to requestPause()
     * or stop().
     */
    private boolean keepDownloadingOnPause = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_category;
    }

    @Override
    protected void onDestroy() {
        super. onDestroy();

        AudioSelection.getInstance().removeListener(this);
        RingtonePlayer.getInstance().removeListener(this);
        if (RingtonePlayer.getInstance().isPlaying())
            RingtonePlayer.getInstance().stop();
        AudioPlayer.getInstance().removeListener(this);
        AudioPlayer.getInstance().stop();
        // category is null only when initView finished early, in which case no download listener
        // was registered; otherwise the listener for this name is replaced with null.
        if (category != null) {
            DownloadManager.addListener(category.getName(), null);
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Without a Parcelable "category" extra there is nothing to show, so the activity finishes
        // before any view lookup or listener registration.
        Intent intent = getIntent();
        if (null != intent) {
            category = intent.getParcelableExtra("category");
        }
        if (null == category) {
            finish();
            return;
        }
        ViewUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        toolbar = rootView.findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new OnlineCategoryBackListener(this));

        topContainer = rootView.findViewById(R.id.top_container);
        TextView categoryName = rootView.findViewById(R.id.category_name);
        TextView categoryCount = rootView.findViewById(R.id.category_count);
        // getIdentifier returns 0 when no string resource has the multiLanguage name, so the title
        // falls back to the raw category name; a null multiLanguage also gives 0.
        int id = category.getMultiLanguage() != null ? getResources().getIdentifier(category.getMultiLanguage(), "string", getPackageName()) : 0;
        title = (id == 0 ? category.getName() : getString(id));
        categoryName.setText(title);
        // Only a count of exactly 1 uses the singular resource; 0 and 2 or more use the plural
        // one, e.g. "3" followed by a space and the plural word.
        categoryCount.setText(new StringBuilder().append(category.getDownloadMusics().size()).append(" ").append(getString(category.getDownloadMusics().size() == 1 ? R.string.ringtone : R.string.ringtones)).toString());
        // The cover comes from bundled assets under cover/ with a .webp suffix, with corners
        // rounded by 12dp converted to pixels for this screen.
        AudioImageLoader.loadRounded((ImageView) rootView.findViewById(R.id.category_image), Helpers.newBuilder("file:///android_asset/cover/").append(category.getCoverPath()).append(".webp").toString(), RingtoneUtil.dipToPx(this, 12));

        downloadProgress = rootView.findViewById(R.id.download_progress);
        downloadText = rootView.findViewById(R.id.download_text);
        progressBar = rootView.findViewById(R.id.progressBar);
        downloadCategoryLayout = rootView.findViewById(R.id.download_category_layout);
        downloadCategoryLayout.setOnClickListener(this);
        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);
        // Both scrims are transparent so collapsing never paints a solid block over the header;
        // the visual change comes only from the alpha and title set in onOffsetChanged.
        collapsingToolbar.setContentScrimColor(Color.TRANSPARENT);
        collapsingToolbar.setStatusBarScrimColor(Color.TRANSPARENT);

        ((AppBarLayout) rootView.findViewById(R.id.appbar_layout)).addOnOffsetChangedListener(this);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        CatchLinearManager linearLayoutManager = new CatchLinearManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Only an exact, case-sensitive match on "Most Download" passes the category name to the
        // adapter; every other category uses the two-argument constructor.
        if (category.getName().equals("Most Download")) {
            adapter = new AudioListAdapter(this, false, category.getName());
        } else {
            adapter = new AudioListAdapter(this, false);
        }
        recyclerView.setAdapter(adapter);

        loadData();
        AudioSelection.getInstance().addListener(this);
        RingtonePlayer.getInstance().addListener(this);
        AudioPlayer.getInstance().addListener(this);
        DownloadManager.addListener(category.getName(), this);

        // findIndex returning 3 for this category's media URLs counts as complete, so the button
        // is hidden; either way the Preferences flag named after the category is rewritten on
        // every open.
        if (getDownloadStatus() == 3) {
            // 判断列表中的音频是否全部下载完成
            downloadCategoryLayout.setVisibility(View.GONE);
            Preferences.getInstance().putBoolean(category.getName(), true);
        } else {
            Preferences.getInstance().putBoolean(category.getName(), false);
        }

    }



    @Override
    protected Object prepareAudios(Object type) {
        // The list is copied but the Audio objects are shared with the category, so the path edits
        // below are also seen later by onClick and refreshDownloadState through
        // getDownloadMusics().
        ArrayList<Audio> audios = new ArrayList<>(category.getDownloadMusics());
        if (audios.size() != 0) {
            for (Audio audio : audios) {
                // The prefix check makes the rewrite idempotent: a second load, such as the one
                // after a finished download, does not prepend the base URL twice.
                if (!audio.getAlbumArtPath().startsWith("https://media.example")) {
                    audio.setAlbumArtPath(Helpers.newBuilder("https://media.example").append(audio.getAlbumArtPath()).toString());
                }
                // data becomes the local file path that DownloadHelper derives from the full URL,
                // and the duration is read from that file and truncated from long to int.
                audio.setData(DownloadHelper.getFilePath(audio.getAlbumArtPath()));
                audio.setDuration((int) AppHelper.getAudioDuration(audio.getData()));
            }
        }
        return audios;
    }



    @Override
    protected void onDataLoaded(Object type, Object data) {
        // The cast holds because prepareAudios returns an ArrayList of Audio.
        List<Audio> audios = (List<Audio>) data;
        adapter.setAudioList(audios);

        // Reapplies RingtonePlayer's current audio after the list is replaced, so a row that was
        // already playing before the load stays marked.
        onAudioSelected(RingtonePlayer.getInstance().getCurrentAudio());
    }

    @Override
    public void onRangeChanged(int duration, int progress) {
        // The duration argument is unused; progress is applied to whatever audio RingtonePlayer
        // currently holds.
        RingtonePlayer ringtoneManager = RingtonePlayer.getInstance();
        Audio audio = ringtoneManager.getCurrentAudio();
        adapter.notifyAudioProgress(audio, progress);

    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        RingtonePlayer ringtoneManager = RingtonePlayer.getInstance();
        Audio audio = ringtoneManager.getCurrentAudio();
        // The row state combines RingtonePlayer's stopped flag with the enabled value from the
        // callback.
        adapter.notifyAudioState(audio, ringtoneManager.isStopped(), enabled);
    }

    @Override
    public void onAudioPrepared(Audio audio) {
        if (null != adapter)
            adapter.notifyAudioChanged(audio);
    }

    @Override
    public void onAudioSelected(Audio audio) {
        if (null != adapter)
            this.adapter.setPlayingAudio(audio);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // per is the collapsed fraction from 0 to 1; a zero scroll range leaves it at 0 and avoids
        // dividing by zero.
        int offset = Math.abs(verticalOffset);
        float per = 0;
        if (appBarLayout.getTotalScrollRange() > 0) {
            per = Math.abs(offset) / (float) appBarLayout.getTotalScrollRange();
        }
        // The header stays fully opaque for the first half of the collapse, then fades linearly:
        // per 0.75 gives alpha (1 - 0.75) * 2 = 0.5, reaching 0 when fully collapsed.
        if (per < 0.5) {
            this.topContainer.setAlpha(1);
            this.collapsingToolbar.setTitle("");
        } else {
            this.topContainer.setAlpha((1 - per) * 2);
            // The toolbar title appears only at exactly full collapse; any partial offset leaves
            // it blank.
            this.collapsingToolbar.setTitle(per == 1 ? title : "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (RingtonePlayer.getInstance().isPlaying()) {
            RingtonePlayer.getInstance().pause();
        }

        if (!keepDownloadingOnPause) {
            // A player that is playing or prepared gets requestPause(); any other state is stopped
            // outright.
            if (AudioPlayer.getInstance().isPlaying() || AudioPlayer.getInstance().isPrepared())
                AudioPlayer.getInstance().requestPause();
            else
                AudioPlayer.getInstance().stop();
        }
    }



    @Override
    public void onProgress(String mCategoryName, long loadedSize, long totalSize) {
        // Events for other category names are ignored; equalsSafe is used for the comparison.
        if (RingtoneUtil.equalsSafe(mCategoryName, category.getName())) {
            downloadText.setVisibility(View.GONE);
            downloadProgress.setState(2);
            // Float division gives the fraction, e.g. 512 of 1024 bytes sets 0.5; a zero totalSize
            // yields NaN or infinity rather than an exception.
            downloadProgress.setProgress((float) loadedSize / totalSize);
        }
    }

    @Override
    public void onComplete(String mCategoryName, int code) {
        if (RingtoneUtil.equalsSafe(mCategoryName, category.getName())) {
            // Before branching on the result code, each audio's status is re-checked and the
            // Preferences flag updated, and AudioSelection listeners get an EmptyEvent.
            refreshDownloadState();
            AudioSelection.getInstance().notifyProgress(new EmptyEvent());
            // Code 0 hides the button and reloads so paths and durations are re-read from the new
            // files; code 1 restores the text and shows a network toast; any other code runs the
            // update check.
            if (code == 0) {
                downloadCategoryLayout.setVisibility(View.GONE);
                loadData();
            } else if (code == 1) {
                downloadProgress.setVisibility(View.GONE);
                downloadText.setVisibility(View.VISIBLE);
                ViewUtil.showToast(this, Toast.LENGTH_SHORT, getResources().getString(R.string.network_request_exception));
            } else {
                AppHelper.checkUpdate(this);
            }
        }
        // This restores the click listener that onClick cleared when the download began, and it
        // runs even for events whose name did not match.
        downloadCategoryLayout.setOnClickListener(this);
    }

    public static void start(Context context, Category category) {
        // The key "category" must match the one initView reads, and the category travels as a
        // Parcelable extra.
        Intent intent = new Intent(context, OnlineCategoryActivity.class);
        intent.putExtra("category", category);
        context.startActivity(intent);
    }


    @Override
    public boolean onApplyView(ThemeStyle themeStyle, Object o, View view) {
        // Only the view tagged "downloadBtn" gets a ripple rounded rectangle in the theme color
        // with 3dp corners; the method always returns false.
        if (view.getTag().equals("downloadBtn")) {
            int color = getResources().getColor(R.color.theme_color);
            view.setBackground(RingtoneUtil.createRippleRoundRect(color, 0x99FFFFFF, RingtoneUtil.dipToPx(this, 3)));
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.download_category_layout) {
            // Nothing happens without a network connection apart from the toast.
            if (!RingtoneUtil.isNetworkConnected(this)) {
                ViewUtil.showToast(this, 500, getResources().getString(R.string.network_request_exception));
                return;
            }
            downloadProgress.setVisibility(View.GONE);
            // Both players are stopped before downloading starts, and further clicks are disabled
            // until onComplete sets the listener again.
            if (RingtonePlayer.getInstance().isPlaying()) {
                RingtonePlayer.getInstance().stop();
            }
            AudioPlayer.getInstance().stop();
            List<String> downloadUrls = null;
            downloadCategoryLayout.setOnClickListener(null);
            List<Audio> musics = category.getDownloadMusics();
            // collect the audios that are not fully downloaded yet
            if (musics != null && musics.size() != 0) {
                downloadUrls = new ArrayList<>();
                for (Audio audio : musics) {
                    // Audios whose status for the art path is not 3 are collected; that path
                    // already carries the base URL added in prepareAudios.
                    if (DownloadHelper.queryStatus(audio.getAlbumArtPath()) != 3) {
                        downloadUrls.add(audio.getAlbumArtPath());
                    }
                }
            }
            if (downloadUrls != null && downloadUrls.size() > 0) {
                // downloadUpdate runs only when at least one audio is pending, using the
                // category's total size; "Most Download" also broadcasts the pending URL list as
                // an ItemListEvent.
                DownloadHelper.downloadUpdate(category.getName(), downloadUrls, category.getTotalSize(), this);
                if ("Most Download".equals(category.getName())) {
                    AudioSelection.getInstance().notifyProgress(new ItemListEvent(downloadUrls));
                }
            }
        }
    }

    // 判断列表中的音频是否全部下载完成
    public void refreshDownloadState() {
        // Unlike onClick, the status is queried through getMediaUrl; the loop stops at the first
        // audio that is not 3, and an empty list counts as fully downloaded, hiding the button and
        // storing true.
        if (category != null) {
            boolean allDownload = true;
            for (Audio audio : category.getDownloadMusics()) {
                if (3 != DownloadHelper.queryStatus(DownloadHelper.getMediaUrl(audio.getAlbumArtPath()))) {
                    allDownload = false;
                    break;
                }
            }
            if (allDownload) {
                Preferences.getInstance().putBoolean(category.getName(), true);
                downloadCategoryLayout.setVisibility(View.GONE);
            } else {
                Preferences.getInstance().putBoolean(category.getName(), false);
            }
        }
    }

    @Override
    public void onStart(String categoryName) {
        // This start callback is not filtered by category name, so any start event switches the
        // area from text to progress state 2.
        downloadText.setVisibility(View.GONE);
        downloadProgress.setState(2);
        downloadProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStateChanged(int state, String error, int count) {
        // Any player state change redraws the whole list instead of a single row.
        if (null != adapter)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onProgress(int total, int current) {
        if (adapter != null) {
            AudioPlayer player = AudioPlayer.getInstance();
            // total is unused; current is applied to AudioPlayer's current audio.
            adapter.notifyAudioProgress(player.getCurrentAudio(), current);
        }
    }

    // get download status
    public int getDownloadStatus() {
        // Builds the media URLs in the same way as refreshDownloadState and lets findIndex judge
        // them for this category; initView compares the result with 3.
        List<String> downloadingFiles = new ArrayList<>(category.getDownloadMusics().size());
        for (Audio audio : category.getDownloadMusics()) {
            downloadingFiles.add(DownloadHelper.getMediaUrl(audio.getAlbumArtPath()));
        }
        return DownloadHelper.findIndex(category.getName(), downloadingFiles);
    }
}
