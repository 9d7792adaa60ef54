/*
 * Lists the device's audio files so the user can pick one as a contact's ringtone, with a toolbar
 * search that filters the list by lowercased text. The audio list is loaded in the background from
 * AudioQueryDao and passed to ContactRingtonePresenter. The presenter also receives the launching
 * intent's extras and has this activity as its listener. The callbacks here fill the contact
 * header and set the activity result: code 1009, plus contacts_id and ringtone_uri extras on
 * success. The shared RingtonePlayer singleton is listened to for playback changes and is stopped
 * when the screen is destroyed.
 */
package com.prisario.ringtone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.ringtone.activity.base.AudioEditCallback;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.empty.EmptyView;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.recycle.MusicRecyclerView;
import com.lb.library.AndroidUtil;
import com.lb.library.ViewUtil;

import app.ringtone.util.RingtoneUtil;
import app.audio.player.RingtonePlayer;
import app.media.ContactRingtonePresenter;
import app.media.RingtoneCallback;
import app.database.dao.AudioQueryDao;

import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class RingtoneListActivity extends BaseActivity implements RingtoneCallback, AudioEditCallback, SearchView.OnQueryTextListener {
    private MusicRecyclerView recyclerView;
    private RingtoneListAdapter adapter;
    private EmptyView emptyViewHelper;
    private TextView currentContactName;
    private TextView currentContactRingtone;
    boolean needsRefresh;
    ContactRingtonePresenter presenter;
    private SearchView searchView;
    private SearchView.SearchAutoComplete searchEditText;


    @Override
    public void onAudioListUpdated(List audios) {
        // adapter is created in initViews, so a list update arriving before that is ignored.
        if (adapter != null) {
            adapter.setAudios(audios);
            // Replacing the list resets the playing marker, so it is set again from the audio the
            // shared player currently holds.
            adapter.setPlaying(RingtonePlayer.getInstance().getCurrentAudio());
            if (adapter.getItemCount() == 0) {
              emptyViewHelper.show();
            } else {
                emptyViewHelper.hide();
            }
        }
    }

    @Override
    public void onRingtoneSetFailed() {
        ViewUtil.showToast(this, Toast.LENGTH_LONG, getResources().getString(R.string.error_contact_ringtone));
        // A failure still sets result code 1009 but with no data intent, so the caller gets no
        // contact id or uri.
        setResult(1009);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        ViewUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        // The presenter is created and given this activity as listener before the intent extras
        // are restored below, so its callbacks have a target.
        presenter = new ContactRingtonePresenter(this);
        presenter.setListener(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.my_songs);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        Menu menu = toolbar.getMenu(); //获得菜单实例menu
        // Clearing first keeps items from appearing twice, and menu still refers to the toolbar's
        // menu, so findItem below sees the inflated search item.
        menu.clear();
        toolbar.inflateMenu(R.menu.menu_activity_contact_select);
        // The handler does not check which item was tapped: it asks the presenter to clear the
        // contact's ringtone and then closes the screen.
        toolbar.setOnMenuItemClickListener(item -> {
            presenter.clearContactRingtone();
            AndroidUtil.end(this);
            return true;
        });
        searchView=(SearchView)menu.findItem(R.id.ringtone_search).getActionView();
        RingtoneUtil.disableSearchButtonTooltip(searchView);
        searchEditText = searchView.findViewById(R.id.search_src_text);
        LinearLayout linearLayout=(LinearLayout)searchView.findViewById(R.id.search_edit_frame);
        // Sets the left margin of the SearchView's edit frame to zero; the frame keeps its other
        // layout params.
        ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)linearLayout.getLayoutParams();
        params.leftMargin=0;
        linearLayout.setLayoutParams(params);
        searchView.setOnQueryTextListener(this);
        View btnClear = searchView.findViewById(R.id.search_close_btn);
        searchView.setOnSearchClickListener(new ViewBackgroundClickListener(this, btnClear));
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new RingtoneListAdapter(this, this);
        recyclerView.setAdapter(adapter);
         emptyViewHelper = new EmptyView(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
         emptyViewHelper.setImageVisible(false);
         emptyViewHelper.setText2(getString(R.string.music_null));
        currentContactName = findViewById(R.id.current_contact_name);
        currentContactRingtone = findViewById(R.id.current_contact_ringtone);
        // Extras from the launching intent are passed to the presenter only when present; with
        // none, no restore happens.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            presenter.restoreState(bundle);
        }
        // Runs reloadData through onThemeChanged, so the first load takes the same path as a theme
        // change.
        onThemeChanged();
        Audio audio = RingtonePlayer.getInstance().getCurrentAudio();
        adapter.setPlaying(audio);
        // The listener registered here is removed again in onDestroy.
        RingtonePlayer.getInstance().addListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {

        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // A null query is treated like an empty one, and blank text also becomes "", so both
        // filter the same way; other text is lowercased, e.g. "Rock" filters by "rock".
        if (s == null) {
            s = "";
        }
        if (!RingtoneUtil.isBlank(s)) {
            s=s.toLowerCase();
        } else {
            s = "";
        }
        adapter.filter(s);
        if (adapter.getItemCount() == 0) {
            emptyViewHelper.show();
        } else {
            emptyViewHelper.hide();
        }
        // Returning false leaves SearchView to its default handling of the change.
        return false;
    }


    @Override
    public void onRingtoneClearFailed() {
        ViewUtil.showToast(this, Toast.LENGTH_LONG, getResources().getString(R.string.error_contact_ringtone));
        setResult(1009);
    }

    @Override
    public void onRingtoneCleared(long contactsId, String name) {
        ViewUtil.showToast(this, Toast.LENGTH_LONG, getResources().getString(R.string.restore_success));
        // On success the caller receives the contact id and, under ringtone_uri, the name reported
        // by the presenter.
        Intent intent = new Intent();
        intent.putExtra("contacts_id", contactsId);
        intent.putExtra("ringtone_uri", name);
        setResult(1009, intent);
    }

    @Override
    public void onRingtoneChanged(long contactsId, String name, String filePath) {
        ViewUtil.showToast(this, Toast.LENGTH_LONG, getString(R.string.success_contact_ringtone, name));
        // Here ringtone_uri carries filePath, while name is used only in the toast message.
        Intent intent = new Intent();
        intent.putExtra("contacts_id", contactsId);
        intent.putExtra("ringtone_uri", filePath);
        setResult(1009, intent);
    }

    @Override
    public void onRangeChanged(int duration, int progress) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ringtone_list;
    }

    @Override
    protected void onDataLoaded(Object param, Object data) {
        // Unchecked cast: data must be a List of Audio. The list goes through the presenter rather
        // than straight to the adapter.
        List<Audio> list = (List<Audio>) data;
        presenter.updateAudioList(list);
    }

    @Override
    public void onContactInfoLoaded(String name, String ringtone) {
        currentContactName.setText(name);
        currentContactRingtone.setText(ringtone);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        RingtonePlayer player = RingtonePlayer.getInstance();
        adapter.updatePlayState(player.getCurrentAudio(), player.isStopped(), enabled);
    }

    @Override
    protected Object loadInBackground(Object param) {
        return AudioQueryDao.getInstance().findAll();
    }

    @Override
    public void onThemeChanged() {
        reloadData();

    }

    @Override
    public void onAudioSelected(Audio audio) {
        adapter.setPlaying(audio);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released, this listener removed, and then playback stopped, so audio
        // started from this screen ends with it.
        presenter.release();
        RingtonePlayer.getInstance().removeListener(this);
        RingtonePlayer.getInstance().stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when something is actually playing.
        if (RingtonePlayer.getInstance().isPlaying()) {
            RingtonePlayer.getInstance().pause();
        }
    }
    @Override
    public void onBackPressed() {
            // While the search field is visible, back only clears the query, which refilters
            // through onQueryTextChange, and collapses the search view; the next back press ends
            // the activity.
            if (searchEditText.isShown()) {
                searchEditText.setText("");
                searchView.setIconified(true);
                return;
            }
        AndroidUtil.end(this);
    }
}
