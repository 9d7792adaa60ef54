/*
 * Shows a list of local audio, either the whole library or one folder's tracks, with a letter bar
 * for jumping and a gift entry spliced into the whole-library list. initView wires the recycler
 * view, adapter, empty view and letter bar, registers with the player and the app wall, and calls
 * reload. queryData picks the data source, and onLoadFinished pushes the result into the adapter
 * and sets up the letter bar. Player and app-wall callbacks keep the adapter's playing state,
 * progress and gift slot current. onDestroyView removes the listeners that initView added.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ringtone.action.Preferences;
import app.event.IntHolder;
import app.database.dao.AudioQueryDao;
import app.audio.player.RingtonePlayer;
import app.ringtone.util.RingtoneUtil;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.listener.GiftDataListener;
import com.prisario.base.activity.BActivity;
import com.prisario.ringtone.activity.AudioSelectActivity;
import com.prisario.ringtone.activity.base.AudioEditCallback;
import com.prisario.ringtone.activity.base.ThemedFragmentBase;
import com.prisario.ringtone.activity.empty.EmptyView;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioFolder;
import com.prisario.ringtone.view.MusicLetterSlideBar;
import com.prisario.ringtone.view.ScanListener;
import com.prisario.ringtone.view.recycle.MusicRecyclerView;

import com.lb.library.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidx.core.util.Pair;

import tool.audio.cutter.ringtonemaker.R;

public class AudioListFragment extends ThemedFragmentBase
        implements GiftDataListener, AudioEditCallback, ScanListener {

    /**
     * Kept across view recreation, because initView only builds a new adapter when this is still
     * null.
     */
    SelectAudioAdapter adapter;
    MusicRecyclerView recyclerView;
    MusicLetterSlideBar letterSlideBar;
    TextView letterTip;
    /**
     * Null means the whole library: queryData uses findAll and a gift may be inserted. Otherwise
     * only this folder's tracks are shown, with no gift.
     */
    private AudioFolder folder;
    /**
     * Stays at 1 when the arguments carry no "type" entry.
     */
    int type = 1;
    /**
     * Cleared when a letter is scanned and set again in onComplete.
     */
    boolean scrollIdle = false;
    private EmptyView emptyHelper;
    /**
     * 隐藏letterSilderBar
     */
    @SuppressLint("HandlerLeak")
    Handler hideHandler = new HideHandler(this);

    /**
     * The last gift entity applied to the list. onStart and onDataChanged compare against it so an
     * unchanged gift is not inserted twice.
     */
    GiftEntity gift;
    private boolean guideEnabled = true;

    /**
     * Returns the section key used by onScanned: the first character of the display name,
     * uppercased, if it is an ASCII letter, otherwise "#". For example "beat" gives "B", "9 lives"
     * gives "#", and a null audio or empty name gives "#".
     */
    public String getSectionLetter(Audio mi) {
        String letter = "#";
        if (mi == null)
            return letter;
        String title = mi.getDisplayName();
        if (!TextUtils.isEmpty(title)) {
            String firstLetter = title.substring(0, 1);
            if (!TextUtils.isEmpty(firstLetter) && firstLetter.toUpperCase().matches("[A-Za-z]")) {
                letter = firstLetter.toUpperCase();
            }
        }
        return letter;
    }

    /**
     * Added to the recycler's view tree in initView.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new AudioListLayoutListener(this);

    /**
     * The folder argument is always null here, so a fragment built this way lists the whole
     * library.
     */
    public static AudioListFragment newInstance(int type) {
        AudioListFragment fragment = new AudioListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("folder", null);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View inflated, LayoutInflater inflater, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            folder = (AudioFolder) bundle.getParcelable("folder");
            type = bundle.getInt("type", type);
        }
        recyclerView = inflated.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        // The adapter takes this fragment as its parent, so it outlives a view rebuild instead of
        // losing its data.
        if (adapter == null)
            adapter = new SelectAudioAdapter(this, inflater);
        recyclerView.setAdapter(adapter);
        emptyHelper = new EmptyView(recyclerView, (ViewStub) inflated.findViewById(R.id.layout_list_empty));
        letterSlideBar = inflated.findViewById(R.id.slide_bar);
        letterTip = inflated.findViewById(R.id.letter_tip);
        // Gives the bar the height from the list's top edge to the bottom of the screen.
        letterSlideBar.setAvailableHeight(ViewUtil.getScreenHeight(activity) - recyclerView.getTop());
        letterSlideBar.setScanListener(this);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        recyclerView.addOnScrollListener(new AudioSelectScrollListener(this));
        // Back to the default letters before reload; onLoadFinished reverses them for a
        // descending sort.
        letterSlideBar.reset();
        reload();
        // Marks the current track before any data arrives, so the playing row is right as soon as
        // rows appear.
        Audio current = RingtonePlayer.getInstance().getCurrentAudio();
        adapter.updatePlaying(current);
        RingtonePlayer.getInstance().addListener(this);
        AppWallManager.getInstance().addListener(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onLoadFinished(Object queryArg, Object data) {
        List<Audio> audios = (List<Audio>) data;
        // A selected position of -1 means nothing is selected. When insertGift returns null, the
        // loaded list is used unchanged with -1.
        if (folder == null) {
            Pair<Integer, List<Audio>> pair = new Pair<>(-1, audios);
            Pair<Integer, List<Audio>> newPair = RingtoneUtil.insertGift(pair, gift);
            if (newPair != null) {
                pair = newPair;
            }
            adapter.setData(pair.second, pair.first);
        } else {
            // Folder lists never get the gift entry.
            adapter.setData(audios, -1);
        }
        // The guide is only considered when there are rows to point at and the host is
        // AudioSelectActivity.
        if (audios.size() > 0 && guideEnabled) {
            BActivity hostActivity = activity;
            if (hostActivity instanceof AudioSelectActivity) {
                FragmentActivity selectActivity = (AudioSelectActivity) hostActivity;
                // Shows the play guide only once
                SharedPreferences preferences = Preferences.getInstance().getPreferences();
                // Missing preferences count as a first run, so the guide still shows.
                if (preferences == null || preferences.getBoolean("key_play_guide", true)) {
                    // The flag is cleared before the transaction, so a later load does not add a
                    // second guide.
                    Preferences.getInstance().putBoolean("key_play_guide", false);
                    FragmentTransaction transaction = selectActivity.getSupportFragmentManager().beginTransaction();
                    // Added over the whole content area and put on the back stack, so Back removes
                    // the guide.
                    transaction.add(android.R.id.content, new PlayGuideFragment(), PlayGuideFragment.class.getName());
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        }
        int sortMode = Preferences.getInstance().getSortType();
        boolean desc = Preferences.getInstance().isSortReversed();
        // Only AudioSelectActivity has a folder list; AudioFolderActivity hosts this list too.
        if (sortMode == 6 && !(activity instanceof AudioSelectActivity && ((AudioSelectActivity) activity).isFolderShowing())) {
            if (desc) {
                // Reverses a copy of LETTERS, so the shared array keeps its order while the bar
                // runs in the opposite direction.
                ArrayList<String> list = new ArrayList<>(Arrays.asList(MusicLetterSlideBar.LETTERS));
                Collections.reverse(list);
                letterSlideBar.setLetters(list);
            } else {
                letterSlideBar.reset();
            }
        } else {
            letterSlideBar.setVisibility(View.GONE);
        }
        updateEmptyState();
    }


    final void setLetterBarVisible(boolean visible) {
        letterSlideBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Refreshes the playing marker first, then shows the empty view only when the adapter has no
     * rows at all, gift row included.
     */
    private void updateEmptyState() {
        adapter.updatePlaying(RingtonePlayer.getInstance().getCurrentAudio());
        if (adapter.getItemCount() == 0) {
            emptyHelper.show();
        } else {
            emptyHelper.hide();
        }
    }


    @Override
    public void onRangeChanged(int duration, int progress) {
        RingtonePlayer player = RingtonePlayer.getInstance();
        adapter.updateProgress(player.getCurrentAudio(), player.getDuration(), player.getPosition());
    }

    @Override
    public void onItemChanged(Object item) {
        // Only an IntHolder item causes a full redraw; other items are ignored.
        if (item instanceof IntHolder) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScanned(String letter, boolean end) {
        // onComplete sets this back to true.
        scrollIdle = false;
        if (Preferences.getInstance().getSortType() == 6) {
            setLetterBarVisible(true);
            letterTip.setText(letter);
            letterTip.setVisibility(View.VISIBLE);
        }
        // Finds the first row whose section key equals the scanned letter uppercased, and falls
        // back to 0. For example, letter "c" over rows "Apple", "Cat", "Cow" gives position 1.
        // Null rows are skipped.
        int position = 0;
        for (int i = 0; i < adapter.filteredAudios.size(); i++) {
            if (adapter.filteredAudios.get(i) != null && getSectionLetter((Audio) adapter.filteredAudios.get(i)).equals(letter.toUpperCase())) {
                position = i;
                break;
            }
        }
        // While the list can still scroll down, it always jumps, to the last row when end is set.
        // Once at the bottom, it only jumps to a target above the first visible row, because lower
        // targets are already on screen.
        if (canScrollDown()) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(end ? adapter.getItemCount() - 1 : position, 0);
        } else if ((position < ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition())) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(end ? adapter.getItemCount() - 1 : position, 0);
        }
    }


    @Override
    public void onEnabledChanged(boolean enable) {
        Log.d("TAG", "onPlayStateChanged: " + enable);
        RingtonePlayer player = RingtonePlayer.getInstance();
        adapter.updateState(player.getCurrentAudio(), player.isStopped(), enable);
    }


    @Override
    public void onComplete() {
        scrollIdle = true;
        if (letterSlideBar.getHeight() > 0) {
            hideHandler.removeMessages(1);
            hideHandler.sendEmptyMessageDelayed(1, 3000);
        }
        if (letterTip.getVisibility() == View.VISIBLE) {
            hideHandler.removeMessages(2);
            hideHandler.sendEmptyMessageDelayed(2, 700);
        }
    }


    @Override
    public void onAudioSelected(Audio audio) {
        adapter.updatePlaying(audio);
    }

    public void onSearchTextChanged(String text) {
        // Blank input becomes "", which the adapter is given as the filter; other text is
        // lowercased before filtering.
        String filterString = RingtoneUtil.isBlank(text) ? "" : text.toLowerCase();
        adapter.filter(filterString);
        updateEmptyState();
    }

    @Override
    protected Object queryData(Object data) {
        if (folder == null) {
            return AudioQueryDao.getInstance().findAll();
        }
        return AudioQueryDao.getInstance().findByFolder(folder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audio;
    }

    /**
     * Reloads the data so the list is rebuilt for the new theme.
     */
    @Override
    public void onThemeChanged() {
        reload();
    }

    /**
     * True when the last fully visible row comes before the final row. For example, with 20 rows
     * and row 12 the last fully visible, it returns true. An empty list returns false.
     */
    public boolean canScrollDown() {
        if (adapter.getItemCount() <= 0) {
            return false;
        }
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() < (adapter.getItemCount() - 1);
    }

    @Override
    public void onDataChanged() {
        if (folder == null) {
            GiftEntity giftEntity = AppWallManager.getInstance().getGiftEntity();
            if (RingtoneUtil.equalsSafe(giftEntity, gift)) {
                return;
            }
            AppWallManager.getInstance().updateGiftEntity(giftEntity);
            gift = giftEntity;
            Pair<Integer, List<Audio>> pair = new Pair<>(adapter.selectedPosition, adapter.audios);
            Pair<Integer, List<Audio>> newPair = RingtoneUtil.insertGift(pair, giftEntity);
            if (newPair != null) {
                adapter.setData(newPair.second, newPair.first);
                updateEmptyState();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registrations made in initView.
        RingtonePlayer.getInstance().removeListener(this);
        AppWallManager.getInstance().removeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unlike onDataChanged, the entity is pushed back to the manager before the equality
        // check, even when it has not changed.
        if (folder == null) {
            GiftEntity giftEntity = AppWallManager.getInstance().getGiftEntity();
            AppWallManager.getInstance().updateGiftEntity(giftEntity);
            if (RingtoneUtil.equalsSafe(giftEntity, gift)) {
                return;
            }
            gift = giftEntity;
            Pair<Integer, List<Audio>> pair = new Pair<>(adapter.selectedPosition, adapter.audios);
            Pair<Integer, List<Audio>> newPair = RingtoneUtil.insertGift(pair, giftEntity);
            if (newPair != null) {
                adapter.setData(newPair.second, newPair.first);
                updateEmptyState();
            }
        }
    }
}
