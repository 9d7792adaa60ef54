/*
 * Lists every audio from AudioQueryDao, marks the one whose id came in the "audioId" extra,
 * scrolls it to the top and lets the user narrow the list by typing. queryData finds the match and
 * wraps it with the list, and onLoadFinished unpacks that pair into the adapter and scrolls to the
 * selected row. The toolbar holds a ViewSwitcher that flips between a default title and a search
 * field, and each text change filters the adapter and refreshes the empty view. The screen is
 * opened for a result with the caller's request code.
 */
package com.prisario.ringtone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.empty.EmptyView;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.recycle.MusicRecyclerView;
import com.lb.library.ViewUtil;

import app.database.dao.AudioQueryDao;
import app.ringtone.util.RingtoneUtil;

import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class AudioSelectForTrimActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private ViewSwitcher selectSwitcher;
    private EditText searchEditText;
    private EmptyView emptyView;
    /**
     * Stays -1 when the extra is missing; selected then stays null unless some audio has that id.
     */
    private int audioId = -1;
    AudioSearchAdapter adapter;
    private LinearLayoutManager layoutManager;

    public static void start(Activity context, int audioId, int requestCode) {
        Intent intent = new Intent(context, AudioSelectForTrimActivity.class);
        intent.putExtra("audioId", audioId);
        context.startActivityForResult(intent, requestCode);
    }

    private void updateEmptyView() {
        // The null check covers calls that arrive before the adapter exists.
        if (adapter != null) {
            if (adapter.getItemCount() == 0) {
                emptyView.show();
            } else {
                emptyView.hide();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_select_for_trim;
    }

    @Override
    protected boolean checkParams(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            audioId = intent.getIntExtra("audioId", -1);
        }
        return super.checkParams(savedInstanceState);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        ViewUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new AudioSelectBackListener(this));
        // Inflated without a parent, so explicit toolbar layout params give it full width and
        // vertical centring.
        View filterView = getLayoutInflater().inflate(R.layout.layout_ringtone_select_title, null);
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        toolbar.addView(filterView, layoutParams);

        selectSwitcher = (ViewSwitcher) filterView.findViewById(R.id.selected_switcher_view);
        selectSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.top_in));
        selectSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.top_out));
        filterView.findViewById(R.id.select_default_search).setOnClickListener(this);
        filterView.findViewById(R.id.search_close_btn).setOnClickListener(this);
        searchEditText = (EditText) filterView.findViewById(R.id.search_src_text);
        searchEditText.addTextChangedListener(this);
        // Search input is capped at 120 characters.
        RingtoneUtil.setMaxInputLength(searchEditText, 120);

        MusicRecyclerView recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter = new AudioSearchAdapter(this, getLayoutInflater()));

        emptyView = new EmptyView(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        emptyView.setImageVisible(false);
        emptyView.setText2(getString(R.string.search_null));
        // The first data load goes through onThemeChanged, which reloads data.
        onThemeChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Blank input becomes empty text and the rest is lowercased before filtering, so "Rock"
        // and "rock" filter alike; the empty view is refreshed after each change.
        String text = RingtoneUtil.isBlank(s) ? "" : s.toString();
        adapter.filter(text.toLowerCase());
        updateEmptyView();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onThemeChanged() {
        reloadData();
    }

    @Override
    protected Object queryData(Object query) {
        List<Audio> audioList = AudioQueryDao.getInstance().findAll();
        Audio selected = null;
        // Stops at the first audio with a matching id; if none matches, selected stays null.
        for (Audio repeatAudio : audioList) {
            if (repeatAudio.getId() == audioId) {
                selected = repeatAudio;
                break;
            }
        }
        return new AudioListWithSelection(audioList, selected);
    }

    @Override
    protected void onLoadFinished(Object query, Object result) {
        // The cast relies on the result being the AudioListWithSelection built in queryData.
        AudioListWithSelection listWithSelection = (AudioListWithSelection) result;
        adapter.setData(listWithSelection.audios, listWithSelection.selected);
        // When the adapter reports a selectedPosition other than -1, that row is scrolled to the
        // top edge with zero offset.
        if (adapter.selectedPosition != -1) {
            layoutManager.scrollToPositionWithOffset(adapter.selectedPosition, 0);
        }
        updateEmptyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_close_btn:
                // Close first clears any typed text, which fires onTextChanged again; only a tap
                // with empty text hides the keyboard and switches back to the default title.
                String keyword = RingtoneUtil.getTrimmedText(searchEditText, false);
                if (TextUtils.isEmpty(keyword)) {
                    ViewUtil.hideKeyboard(searchEditText, this);
                    // showPrevious runs only while the search view is current.
                    if (R.id.selected_search_view == selectSwitcher.getCurrentView().getId()) {
                        selectSwitcher.showPrevious();
                    }
                } else {
                    searchEditText.setText("");
                }
                break;
            case R.id.select_default_search:
                // The switch happens only from the default view; the field then gets focus and the
                // keyboard opens.
                if (R.id.selected_default_view == selectSwitcher.getCurrentView().getId()) {
                    selectSwitcher.showNext();
                    searchEditText.requestFocus();
                    ViewUtil.showKeyboard(searchEditText, this);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard on destroy so it does not stay open after the screen closes.
        ViewUtil.hideKeyboard(searchEditText, this);
    }

}
