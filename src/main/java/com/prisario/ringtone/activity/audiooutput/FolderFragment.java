/*
 * Browses the device's folders and audio files in a list with a clickable path bar above it, and
 * marks the row of the audio the RingtonePlayer currently holds. FileBrowser drives navigation and
 * calls back into this fragment, which turns each request into loadData with a Pair of folder and
 * going-back flag. queryData lists that folder, onLoadFinished hands the result to
 * FileBrowser.setFiles, and onItemsChanged is where item lists reach FolderTreeAdapter. The
 * fragment registers with RingtonePlayer in onViewCreated and unregisters in onDestroy.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.ringtone.activity.MainActivity;
import com.prisario.ringtone.activity.base.AudioEditCallback;
import com.prisario.ringtone.activity.base.ThemedFragmentBase;
import com.prisario.ringtone.activity.empty.EmptyView;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.FolderPathPathView;
import com.prisario.ringtone.view.StringResultListener;
import com.prisario.ringtone.view.recycle.MusicRecyclerView;

import app.media.FileBrowser;
import app.media.ScanCallback;
import app.audio.player.RingtonePlayer;

import com.lb.library.ViewUtil;

import tool.audio.cutter.ringtonemaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderFragment extends ThemedFragmentBase implements StringResultListener, ScanCallback, AudioEditCallback {
    private FolderPathPathView pathView;
    LinearLayoutManager layoutManager;
    FileBrowser folderManager;
    private EmptyView emptyHelper;
    private FolderTreeAdapter adapter;
    private MusicRecyclerView recyclerView;
    private View treeLine;
    /**
     * Read from the "currentType" argument in onViewCreated, keeping 0 when it is absent.
     */
    private int currentType;

    /**
     * The param is either null for a plain reload or a Pair of the folder to list and the
     * going-back flag; onLoadFinished reads it the same way, so both must change together. The
     * Pair's folder may be null, and it reaches FileBrowser as is.
     */
    @Override
    protected Object queryData(Object param) {
        if (param == null) {
            return this.folderManager.listFiles(this.folderManager.getCurrentFile());
        }
        Pair pair = (Pair) param;
        return this.folderManager.listFiles((File) pair.first);
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater layoutInflater, Bundle bundle) {
        if (getArguments() != null) {
            this.currentType = getArguments().getInt("currentType", this.currentType);
        }
        ViewUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // MainActivity hosts get the menu icon and the search menu; other hosts get a back arrow.
        toolbar.setNavigationIcon(this.activity instanceof MainActivity ? R.drawable.vector_main_menu : R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.left_menu_directory);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        if (this.activity instanceof MainActivity) {
            toolbar.inflateMenu(R.menu.menu_fragment_folder);
            toolbar.setOnMenuItemClickListener(new SearchMenuListener(this));
        }
        this.folderManager = new FileBrowser(this.activity);
        this.folderManager.setListener(this);
        this.pathView = (FolderPathPathView) view.findViewById(R.id.folder_path);
        this.pathView.setOnPathClickListener(this);
        this.treeLine = view.findViewById(R.id.tree_line);
        this.recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        this.layoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new FolderTreeAdapter(this, getLayoutInflater());
        this.recyclerView.setAdapter(this.adapter);
        this.emptyHelper = new EmptyView(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        this.emptyHelper.setText2(getString(R.string.folder_empty));
        this.emptyHelper.setImageVisible(false);
        reloadData();
        // Applies the player's current audio once before registering, so the highlight does not
        // wait for the next player callback.
        onAudioSelected(RingtonePlayer.getInstance().getCurrentAudio());
        RingtonePlayer.getInstance().addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_folder;
    }

    @Override
    public void onThemeChanged() {
        reloadData();
    }

    /**
     * The answer comes from FileBrowser.saveSelection(); callers receive its boolean unchanged.
     */
    public boolean canGoUp() {
        return this.folderManager.saveSelection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.folderManager.release();
        RingtonePlayer.getInstance().removeListener(this);
    }

    @Override
    public void onRangeChanged(int duration, int progress) {
    }

    /**
     * setPlayingPath runs after setItems so the playing row is searched in the new list. A
     * negative scrollPosition skips scrolling, and the scroll is posted so it runs after the
     * RecyclerView has taken the new items.
     */
    @Override
    public void onItemsChanged(List items, int scrollPosition) {
        this.adapter.setItems(items);
        this.adapter.setPlayingPath(RingtonePlayer.getInstance().getCurrentAudio().getData());

        if (this.adapter.getItemCount() == 0) {
            this.emptyHelper.show();
        } else {
            this.emptyHelper.hide();
        }

        if (scrollPosition >= 0) {
            this.recyclerView.post(()->this.layoutManager.scrollToPosition(scrollPosition));
        }
    }

    /**
     * Refreshes the current audio's row with the player's stopped state and the given playing
     * flag.
     */
    @Override
    public void onEnabledChanged(boolean playing) {
        RingtonePlayer player = RingtonePlayer.getInstance();
        this.adapter.updatePlayState(player.getCurrentAudio(), player.isStopped(), playing);
    }

    @Override
    public void onFileChecked(boolean exists, File file, boolean goingBack) {
        if (!exists) {
            ViewUtil.showToast(this.activity, R.string.source_not);
        }
        // A missing file still leads to a load, after the toast.
        loadData(new Pair(file, goingBack));
    }

    @Override
    public void onAudioSelected(Audio audio) {
        this.adapter.setPlayingPath(audio.getData());
    }

    @Override
    public void onFileScanned(boolean isRoot, boolean goingBack, File file) {
        // When isRoot is true and auto-trim is on, the path bar is cleared and hidden. Otherwise a
        // crumb is added only if goingBack is false and the path differs from the current one.
        if (!isRoot || !this.pathView.getAutoTrim()) {
            this.pathView.setVisibility(View.VISIBLE);
            if (!goingBack && (this.pathView.getCurrentPath() == null || !this.pathView.getCurrentPath().equals(file.getPath()))) {
                // The first crumb uses FileBrowser's display name for the path; later crumbs use
                // the bare folder name.
                this.pathView.addPath(file.getPath(), this.pathView.getChildCount() == 0 ? this.folderManager.getDisplayName(file.getPath()) : new File(file.getPath()).getName());
                // Auto-trim stays on only while the bar holds at most one crumb: adding the first
                // gives a count of 1 and true, and a second gives 2 and false.
                this.pathView.setAutoTrim(this.pathView.getChildCount() <= 1);
            }
            this.treeLine.setVisibility(View.VISIBLE);
            return;
        }
        this.pathView.removeAllViews();
        this.pathView.setVisibility(View.GONE);
        this.treeLine.setVisibility(View.GONE);
    }

    /**
     * At the storage root it loads a null folder, otherwise the parent path, both marked as going
     * back, and then drops the last crumb if there is one. Auto-trim is set before the load is
     * queued.
     */
    @Override
    public void onEmptyChanged(boolean atStorageRoot) {
        this.pathView.setAutoTrim(atStorageRoot);
        loadData(new Pair(atStorageRoot ? null : new File(this.folderManager.getParentPath()), true));
        if (this.pathView.getChildCount() > 0) {
            this.pathView.removeViewAt(this.pathView.getChildCount() - 1);
        }
    }

    @Override
    public void onBusyChanged(boolean atStorageRoot) {
        // Auto-trim is read before it is overwritten: a null folder is loaded only when at the
        // root and auto-trim was already on; otherwise the current folder reloads.
        loadData(new Pair(atStorageRoot && this.pathView.getAutoTrim() ? null : this.folderManager.getCurrentFile(), true));
        this.pathView.setAutoTrim(atStorageRoot);
    }

    @Override
    public void onResult(String path) {
        // The path comes from a crumb clicked in the path bar, which registered this fragment with
        // setOnPathClickListener.
        this.folderManager.selectPath(path);
    }

    @Override
    protected void onLoadFinished(Object param, Object result) {
        // A null param reloads the current folder with going-back false; otherwise the Pair's
        // folder and flag are passed through.
        if (param == null) {
            this.folderManager.setFiles((ArrayList) result, this.folderManager.getCurrentFile(), false);
            return;
        }
        Pair pair = (Pair) param;
        this.folderManager.setFiles((ArrayList) result, (File) pair.first, ((Boolean) pair.second).booleanValue());
    }
}
