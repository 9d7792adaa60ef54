/*
 * Home screen fragment with a toolbar, a set of tool shortcuts that each open an activity, and a
 * list of online ringtone categories. Categories load indirectly: loadData hands a mode number to
 * queryData, which asks OnlineMusicManager to load the list. The categories come back as a
 * GroupListEvent in onItemChanged, which hides the progress bar and gives them to the adapter.
 * onResume redraws every row, so download flags saved while the fragment was away show up.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.event.GroupListEvent;
import app.event.ItemListEvent;
import app.ringtone.util2.ToolbarUtils;

import com.prisario.ringtone.activity.AudioOutputActivity;
import com.prisario.ringtone.activity.AudioSelectActivity;
import com.prisario.ringtone.activity.ContactsActivity;
import com.prisario.ringtone.activity.OnlineMusicActivity;
import com.prisario.ringtone.activity.RecordActivity;
import com.prisario.ringtone.activity.SelectVideoActivity;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.base.ThemedFragmentBase;
import com.prisario.ringtone.activity.empty.EmptyView;
import com.prisario.ringtone.download.DownloadHelper;
import com.prisario.ringtone.download.OnlineMusicManager;
import com.prisario.ringtone.view.recycle.MusicRecyclerView;
import com.lb.library.AndroidUtil;
import com.lb.library.ViewUtil;

import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

/**
 * Acts as the click listener for the tool shortcut views that onViewCreated registers.
 */
public class LibraryFragment extends ThemedFragmentBase implements View.OnClickListener {
    private CategoryAdapter2 categoryAdapter;
    private EmptyView emptyView;
    private ProgressBar progressBar;
    private MusicRecyclerView recyclerView;

    /**
     * Null results are ignored. queryData in this class always returns null.
     */
    @Override
    protected void onDataLoaded(Object input, Object result) {
        if (result != null) {
            List categories = (List) result;
            this.progressBar.setVisibility(View.GONE);
            this.categoryAdapter.setCategories(categories);
        }
    }

    @Override
    public void onItemChanged(Object information) {
        // An ItemListEvent refreshes only the first row, not the whole list.
        if (information instanceof ItemListEvent) {
            if (this.categoryAdapter != null) {
                this.categoryAdapter.notifyItemChanged(0);
            }
        } else if (information instanceof GroupListEvent) {
            // A GroupListEvent with null groups counts as not loaded yet and asks for another load
            // in mode 1. A non-null list, even an empty one, replaces the rows and hides the
            // progress bar.
            List categories = ((GroupListEvent) information).groups;
            if (categories != null) {
                this.progressBar.setVisibility(View.GONE);
                this.categoryAdapter.setCategories(categories);
                return;
            }
            loadData(Integer.valueOf(1));
        }
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        ViewUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ToolbarUtils.fitTitleText(toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_main_menu);
        toolbar.setTitle(R.string.main_title_name_library);
        toolbar.setNavigationOnClickListener(new MainMenuClickListener(this));
        toolbar.inflateMenu(R.menu.menu_fragment_main);
        toolbar.setOnMenuItemClickListener(new SettingsMenuListener(this));
        view.findViewById(R.id.cutter_view).setOnClickListener(this);
        view.findViewById(R.id.mixer_view).setOnClickListener(this);
        view.findViewById(R.id.merger_view).setOnClickListener(this);
        view.findViewById(R.id.contact_view).setOnClickListener(this);
        view.findViewById(R.id.output_folder_view).setOnClickListener(this);
        view.findViewById(R.id.record_view).setOnClickListener(this);
        view.findViewById(R.id.online_music_view).setOnClickListener(this);
        // Below API level 21 the video-to-MP3 shortcut is hidden; from 21 up it is wired to
        // clicks.
        if (Build.VERSION.SDK_INT < 21) {
            view.findViewById(R.id.video_to_mp3_view).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.video_to_mp3_view).setOnClickListener(this);
        }
        view.findViewById(R.id.recyclerview_layout).setBackground(null);
        this.recyclerView = view.findViewById(R.id.recyclerview);
        this.progressBar = view.findViewById(R.id.progressBar);
        // The adapter has to exist before the first GroupListEvent arrives, because that path uses
        // it and the progress bar with no null check.
        this.categoryAdapter = new CategoryAdapter2(this, null);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        this.recyclerView.setAdapter(this.categoryAdapter);
        this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.emptyView = new EmptyView(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        this.emptyView.setImageResource(R.drawable.ringtone_empty);
        this.emptyView.setText2(((BaseActivity) this.activity).getResources().getString(R.string.music_null));
        // Picks the load mode: 2 when DownloadHelper reports status 3 for the category data file,
        // otherwise 1. The number reaches queryData unchanged.
        loadData(DownloadHelper.queryStatusAlt("https://music.example/data/category_data.xml") == 3 ? Integer.valueOf(2) : Integer.valueOf(1));
        OnlineMusicManager.getInstance().checkUpdate(this.activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main2;
    }

    @Override
    protected Object queryData(Object input) {
        // Unboxes the mode passed to loadData, so a non-Integer input would fail this cast. The
        // categories come back through onItemChanged, not through the return value.
        OnlineMusicManager.getInstance().loadCategoryList(((Integer) input).intValue());
        return null;
    }

    @Override
    public void onClick(View v) {
        // Each action runs only when ViewUtil.isClickAllowed() returns true; otherwise the click is
        // dropped.
        switch (v.getId()) {
            case R.id.contact_view:
                if (ViewUtil.isClickAllowed()) {
                    AndroidUtil.start(this.activity, ContactsActivity.class);
                    return;
                }
                return;
            case R.id.cutter_view:
                if (ViewUtil.isClickAllowed()) {
                    AudioSelectActivity.start(this.activity);
                    return;
                }
                return;
            case R.id.merger_view:
                if (ViewUtil.isClickAllowed()) {
                    AudioSelectActivity.startForMerge(this.activity);
                    return;
                }
                return;
            case R.id.mixer_view:
                if (ViewUtil.isClickAllowed()) {
                    AudioSelectActivity.startForMix(this.activity);
                    return;
                }
                return;
            case R.id.online_music_view:
                if (ViewUtil.isClickAllowed()) {
                    AndroidUtil.start(this.activity, OnlineMusicActivity.class);
                    return;
                }
                return;
            case R.id.output_folder_view:
                if (ViewUtil.isClickAllowed()) {
                    AndroidUtil.start(this.activity, AudioOutputActivity.class);
                    return;
                }
                return;
            case R.id.record_view:
                if (ViewUtil.isClickAllowed()) {
                    // Unlike the other cases there is no return inside the if, but the case
                    // returns right after, so the effect is the same.
                    AndroidUtil.start(this.activity, RecordActivity.class);
                }
                return;
            case R.id.video_to_mp3_view:
                if (ViewUtil.isClickAllowed()) {
                    SelectVideoActivity.start(this.activity, "video_to_mp3");
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until onViewCreated has run. The full refresh rebinds each row, and
        // each row rereads its saved download flag.
        if (this.categoryAdapter != null) {
            this.categoryAdapter.notifyDataSetChanged();
        }
    }
}
