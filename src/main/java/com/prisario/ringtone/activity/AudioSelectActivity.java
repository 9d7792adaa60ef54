/*
 * Lets the user browse audio as a whole library or folder by folder, search the shown list, and
 * build a shared selection for the step chosen by the launch type. The container shows one of
 * three fragments: the library list, a per-folder audio list, or the folder list. showFragment
 * swaps them and keeps folderMode, the toolbar menu and currentFragment in step. A title tap
 * toggles between the folder list and the last audio list, folder picks go through
 * onFolderSelected, and Next hands the AudioSelection to the merge or mix screen.
 */
package com.prisario.ringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.ringtone.activity.audiooutput.AudioListFragment;
import com.prisario.ringtone.activity.audiooutput.FolderListFragment;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioFolder;
import com.lb.library.AndroidUtil;
import com.lb.library.ViewUtil;

import app.ringtone.action.AppHelper;
import app.audio.player.AudioSelection;
import app.audio.player.RingtonePlayer;
import app.event.IntHolder;
import ui.popup.SortPopup;
import app.ringtone.util.RingtoneUtil;

import java.util.ArrayList;

import tool.audio.cutter.ringtonemaker.R;

public class AudioSelectActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener, SearchView.OnQueryTextListener {
    LinearLayout titleLayout;
    TextView mainTitle;
    private Toolbar toolbar;
    private SearchView searchView;
    /**
     * previousFragment holds the audio list recorded at the previous folder pick, so
     * onFolderSelected can tell whether the list changed; currentFragment is never the folder
     * list.
     */
    private Fragment previousFragment, currentFragment;
    private SearchView.SearchAutoComplete searchAutoComplete;
    private TextView selectCountView;
    private TextView nextView;
    /**
     * Launch mode from the "type" extra: 1 from start, 2 from startForMerge, 3 from startForMix, 4
     * from startForResult; 1 is kept when the extra is absent.
     */
    private int type = 1;
    private boolean folderMode = false;
    /**
     * Both are built from the same type; folderFragment is reused for every folder, and its
     * "folder" argument is overwritten on each pick.
     */
    private AudioListFragment libraryFragment, folderFragment;
    private FolderListFragment listFragment;
    /**
     * Title of the last audio list shown, restored when a title tap leaves the folder list.
     */
    private String titleText;

    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragment, null);
        // The synchronous commit finishes the replacement before the menu items are toggled below,
        // and it is allowed even after state has been saved.
        ft.commitNowAllowingStateLoss();
        folderMode = fragment == listFragment;
        if (!folderMode) {
            // The folder list is never stored here, so a later title tap can return to whichever
            // audio list was last visible.
            currentFragment = fragment;
        }
        // Sorting is offered only for audio lists, and the folder entry only for the folder list.
        toolbar.getMenu().findItem(R.id.menu_sort).setVisible(!folderMode);
        toolbar.getMenu().findItem(R.id.menu_folder).setVisible(folderMode);
        titleLayout.postDelayed(new TitleWidthAdjuster(this), 100);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_select;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        if (getIntent() != null) {
            this.type = getIntent().getIntExtra("type", type);
        }
        ViewUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new AudioSelectBackListener2(this));

        toolbar.inflateMenu(R.menu.menu_activity_audio_select);
        toolbar.setOnMenuItemClickListener(this);
        titleLayout = findViewById(R.id.title_layout);
        titleLayout.setOnClickListener(this);
        mainTitle = findViewById(R.id.main_title);
        mainTitle.setText(R.string.main_tab_library);
        titleText = mainTitle.getText().toString().trim();

        MenuItem searchItem = toolbar.getMenu().findItem(R.id.menu_search);
        searchView = (SearchView) searchItem.getActionView();
        RingtoneUtil.disableSearchButtonTooltip(searchView);
        searchAutoComplete = searchView.findViewById(R.id.search_src_text);
        LinearLayout linearLayout = searchView.findViewById(R.id.search_edit_frame);
        ((ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams()).leftMargin = 0;
        linearLayout.setLayoutParams(linearLayout.getLayoutParams());

        libraryFragment = AudioListFragment.newInstance(type);
        folderFragment = AudioListFragment.newInstance(type);
        listFragment = new FolderListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        listFragment.setArguments(arguments);
        showFragment(libraryFragment);

        View bottomLayout = rootView.findViewById(R.id.bottom_layout);
        // The count bar is hidden for types 1 and 4 and shown otherwise, e.g. for merge (2) and
        // mix (3).
        bottomLayout.setVisibility(type == 1 || type == 4 ? View.GONE : View.VISIBLE);
        selectCountView = bottomLayout.findViewById(R.id.select_count);
        selectCountView.setText(getString(R.string.select_file, 0));
        nextView = bottomLayout.findViewById(R.id.next);
        nextView.setOnClickListener(this);

        searchView.setOnQueryTextListener(this);
        View searchCloseButton = searchView.findViewById(R.id.search_close_btn);
        searchView.setOnSearchClickListener(v -> {
            // Opening search while the folder list is up switches back to the library, since only
            // audio lists receive query text.
            if (folderMode) {
                showFragment(libraryFragment);
                mainTitle.setText(R.string.main_tab_library);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                searchCloseButton.post(new RoundBackgroundTask(AudioSelectActivity.this, searchCloseButton));
            }
        });
        // Result mode (type 4) keeps the existing selection; every other mode starts with an empty
        // AudioSelection.
        if (type != 4) {
            AudioSelection.getInstance().clear();
        }
        // savedInstanceState is null only on a fresh launch, so recreation such as rotation does
        // not show the ad again.
        if (savedInstanceState == null) {
            AppHelper.showInterstitialAd(this, false);
        }
    }

    public static void start(Context context) {
        startWithType(context, 1);
    }

    private static void startWithType(Context context, int type) {
        Intent intent = new Intent(context, AudioSelectActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void startForResult(BaseActivity activity) {
        Intent intent = new Intent(activity, AudioSelectActivity.class);
        intent.putExtra("type", 4);
        activity.startActivityForResult(intent, 100);
    }

    public void onFolderSelected(int position, String title, AudioFolder folder) {
        // Position 0 returns to the whole library; any other position loads that folder into the
        // shared folderFragment.
        if (position == 0) {
            showFragment(libraryFragment);
            mainTitle.setText(R.string.main_tab_library);
        } else {
            Bundle bundle = folderFragment.getArguments();
            bundle.putParcelable("folder", folder);
            folderFragment.setArguments(bundle);
            showFragment(folderFragment);
            mainTitle.setText(title);
        }
        // Playback pauses only when the current audio list differs from the one recorded at the
        // previous pick; moving from one folder to another reuses folderFragment, so it keeps
        // playing.
        if (currentFragment != previousFragment && RingtonePlayer.getInstance().isPlaying()) {
            RingtonePlayer.getInstance().pause();
        }
        previousFragment = currentFragment;
        titleText = mainTitle.getText().toString().trim();
    }

    @Override
    public void onItemChanged(Object extra) {
        if (extra instanceof IntHolder) {
            int count = ((IntHolder) extra).value;
            selectCountView.setText(getString(R.string.select_file, count));
            // Next needs at least two files: a count of 1 leaves it disabled, and 2 enables it.
            nextView.setEnabled(count > 1);
        }
    }

    public static void startForMerge(Context context) {
        startWithType(context, 2);
    }

    public static void startForMix(Context context) {
        startWithType(context, 3);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_sort:
                new SortPopup(this).show(toolbar);
                break;
            case R.id.menu_folder:
                AndroidUtil.start(this, FolderActivity.class);
                break;
        }
        // Returning true marks every item click as consumed, including unknown ids.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to SearchView; filtering already happens as the
        // text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // A null query is normalised to empty text before it reaches a list.
        if (query == null) {
            query = "";
        }
        // The query goes to whichever audio list is stored in currentFragment, which stays the
        // last audio list even while the folder list is on screen.
        if (currentFragment == libraryFragment) {
            libraryFragment.onSearchTextChanged(query);
        } else if (currentFragment == folderFragment) {
            folderFragment.onSearchTextChanged(query);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // A visible search field is cleared and collapsed first, so that back press leaves search
        // without leaving the screen.
        if (searchAutoComplete.isShown()) {
            searchAutoComplete.setText("");
            searchView.setIconified(true);
        } else {
            RingtonePlayer.getInstance().stop();
            // With a merge addition pending, back returns to the merge screen instead of closing
            // this one.
            if (AudioMergeActivity.isAddPending()) {
                AudioMergeActivity.start(this);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next) {
            if (RingtonePlayer.getInstance().isPlaying()) {
                RingtonePlayer.getInstance().pause();
            }
            if (type == 2) {
                AudioMergeActivity.start(this);
            } else if (type == 3) {
                // The selection is copied into a new list before it is handed to the mix screen.
                ArrayList<Audio> audios = new ArrayList<>(AudioSelection.getInstance().getSelected());
                AudioMixActivity.start(this, audios);
            }
        } else if (v.getId() == R.id.title_layout) {
            // The title acts as a toggle: from the folder list it restores the last audio list and
            // its saved title, otherwise it opens the folder list.
            if (folderMode) {
                showFragment(currentFragment);
                mainTitle.setText(titleText);
            } else {
                mainTitle.setText(R.string.main_tab_folder);
                showFragment(listFragment);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen only pauses playback; here only onBackPressed stops it.
        if (RingtonePlayer.getInstance().isPlaying()) {
            RingtonePlayer.getInstance().pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears focus from the search field's parent when the screen returns with search open.
        if (searchAutoComplete.isShown()) {
            ((View) searchAutoComplete.getParent()).clearFocus();
        }
    }

    /**
     * 清除搜索框焦点
     */
    public void clearSearchFocus() {
        if (searchAutoComplete.isShown()) {
            ((View) searchAutoComplete.getParent()).clearFocus();
        }
    }

    public boolean isFolderShowing() {
        // True only while the per-folder audio list is the stored current list.
        return currentFragment != null && folderFragment != null && currentFragment == folderFragment;
    }

}
