/*
 * Searches the device's audio list as the user types in a custom SearchView placed in the toolbar.
 * All audio is loaded in the background from AudioQueryDao into SearchAdapter. The PathFilter
 * methods, which the search view is given, lowercase the query, filter the adapter and toggle the
 * empty view. The activity listens to the shared RingtonePlayer to keep the rows' playing marker
 * and play state current.
 */
package com.prisario.ringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.ringtone.activity.base.AudioEditCallback;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.empty.EmptyView;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.PathFilter;
import com.prisario.ringtone.view.SearchView;
import com.prisario.ringtone.view.recycle.MusicRecyclerView;
import com.lb.library.ViewUtil;

import app.ringtone.util.RingtoneUtil;
import app.audio.player.RingtonePlayer;
import app.database.dao.AudioQueryDao;

import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class SearchActivity extends BaseActivity implements PathFilter, AudioEditCallback {
    private SearchView searchView;
    private EmptyView emptyViewHelper;
    private SearchAdapter adapter;
    /**
     * Set from the launching intent's "type" extra in initArguments; stays 1 when the extra is
     * absent.
     */
    int type = 1;

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        ViewUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new SearchBackListener(this));
        // The custom SearchView is built in code and added to the toolbar at full width, with this
        // activity as its PathFilter.
        searchView = new SearchView(this, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toolbar.addView(searchView, layoutParams);
        searchView.setPathFilter(this);
        searchView.setFocusable(true);

        MusicRecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        adapter = new SearchAdapter(this, getLayoutInflater());
        recyclerView.setAdapter(adapter);
          emptyViewHelper = new EmptyView(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
         emptyViewHelper.setImageVisible(false);
        emptyViewHelper.setText2(getString(R.string.search_null));
        onThemeChanged();
        Audio audio = RingtonePlayer.getInstance().getCurrentAudio();
        adapter.setPlaying(audio);
        RingtonePlayer.getInstance().addListener(this);
        // Focus and the soft keyboard are requested so the user can type at once.
        searchView.requestFocus();
        ViewUtil.showKeyboard(searchView, this);

    }
    /**
     * The type chosen here is read back in initArguments.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    private void updateEmptyView() {
        // Guards against a call before initViews has created the adapter.
        if (adapter != null) {
            if (adapter.getItemCount() == 0) {
              emptyViewHelper.show();
            } else {
                emptyViewHelper.hide();
            }
        }
    }

    @Override
    public void onRangeChanged(int duration, int progress) {
    }

    @Override
    protected void onDataLoaded(Object param, Object data) {
        // Unchecked cast of the loaded data to a List of Audio; the playing marker is set again
        // because the list was replaced.
        List<Audio> list = (List<Audio>) data;
        adapter.setAudios(list);
        adapter.setPlaying(RingtonePlayer.getInstance().getCurrentAudio());
        updateEmptyView();
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        RingtonePlayer player = RingtonePlayer.getInstance();
        adapter.updatePlayState(player.getCurrentAudio(), player.isStopped(), enabled);
    }

    @Override
    protected boolean initArguments(Bundle bundle) {
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", type);
        }
        return super.initArguments(bundle);
    }

    /**
     * Runs the search filter: blank text becomes "" and other text is lowercased, e.g. "Pop" to
     * "pop", then the empty view is updated; it always returns false.
     */
    @Override
    public boolean isSupportedFormat(String name) {
        if (RingtoneUtil.isBlank(name)) {
            name = "";
        } else {
            name=name.toLowerCase();
        }
        adapter.filter(name);
        updateEmptyView();
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected Object loadInBackground(Object param) {
        return AudioQueryDao.getInstance().findAll();
    }

    @Override
    public void onAudioSelected(Audio audio) {
        adapter.setPlaying(audio);
    }

    @Override
    public boolean isExcluded(String path) {
        // Re-runs the filter with the search view's current query text; returning false reports no
        // path as excluded.
        isSupportedFormat(searchView.getQueryText());
        return false;
    }

    @Override
    public void onThemeChanged() {
        reloadData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the player listener is removed; playback is not stopped here.
        RingtonePlayer.getInstance().removeListener(this);
    }
}
