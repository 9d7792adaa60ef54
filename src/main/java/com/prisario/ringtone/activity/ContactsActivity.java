/*
 * Shows the device contacts in a searchable, letter-indexed list and assigns a ringtone to the
 * contact the user taps. initViews wires up the toolbar search, the list, the empty view and the
 * side letter bar, then loads data only when both contact permissions are granted, whether at
 * once, through onPermissionResult or after returning from the settings screen. provideData
 * returns the helper's contacts, and onItemsChanged puts them into the adapter. Search rebuilds
 * the adapter's filtered list, and the letter bar's scan and seek callbacks index into that list.
 * A tap either applies the audio passed in at launch or opens a ringtone picker whose result
 * updates both lists.
 */
package com.prisario.ringtone.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ringtone.action.AppHelper;
import app.contacts.ringtone.ContactRingtone;
import app.contacts.ringtone.ContactRingtoneHelper;
import app.contacts.ringtone.ContactSections;
import app.contacts.ringtone.RingtoneCallback;
import app.ringtone.util.RingtoneUtil;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.empty.EmptyView;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.MusicLetterSlideBar;
import com.prisario.ringtone.view.ScanListener;
import com.prisario.ringtone.view.recycle.CatchLinearManager;
import com.prisario.ringtone.view.recycle.MusicRecyclerView;
import com.lb.library.ViewUtil;
import com.lb.library.dialog.DialogParams;
import com.lb.library.permission.PermissionUtil;
import com.lb.library.permission.SettingsDialogBuilder;

import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class ContactsActivity extends BaseActivity implements SearchView.OnQueryTextListener, ScanListener, RingtoneCallback {

    /**
     * Both permissions are checked together, so loading only starts when read and write access are
     * both granted.
     */
    static final String[] contactPermissions = {Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS};
    TextView letterTip;
    MusicRecyclerView recyclerView;
    MusicLetterSlideBar letterSlideBar;
    ContactsAdapter contactAdapter;
    ContactRingtoneHelper ringtoneHelper;
    /**
     * Cleared by onScanned while the user drags the letter bar and set again by onComplete, so
     * hideSlideBarIfIdle cannot hide the bar mid-drag.
     */
    boolean slideBarActive = true;

    @SuppressLint("HandlerLeak")
    Handler hideTipHandler = new AudioEditor(this, Looper.myLooper());
    private SearchView searchView;
    private SearchView.SearchAutoComplete searchEditText;
    private EmptyView emptyStateHelper;
    private Audio audio;
    /**
     * Registered on the list's view tree observer in initViews and removed in onSeek, so it stops
     * receiving layout passes once the user first seeks with the letter bar.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ContactsScrollListener2(this);

    // 非拖动状态下且侧边栏已布局时隐藏侧边栏
    static void hideSlideBarIfIdle(ContactsActivity activity) {
        if (activity.slideBarActive && activity.letterSlideBar.getHeight() > 0) {
            activity.setSlideBarVisible(false);
        }
    }

    @Override
    public void onRingtoneFailed() {
        // The picker cannot continue without a working helper, so the activity closes after the
        // error toast.
        ViewUtil.showToast(this, Toast.LENGTH_LONG, getResources().getString(R.string.error_contact_ringtone));
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is the ringtone picker started by onContactSelected; result code 1009 with
        // data passes both the full and filtered lists to the helper so the chosen ringtone is
        // reflected in each.
        if (requestCode == 1001) {
            if (resultCode == 1009 && data != null) {
                ringtoneHelper.updateRingtoneFromIntent(contactAdapter.getAllItems(), contactAdapter.getFilteredItems(), data);
            }
        } else if (requestCode == 12307) {
            if (PermissionUtil.hasPermissions(this, contactPermissions)) {
                onThemeChanged();
            } else {
                onBackPressed();
            }
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        ringtoneHelper = new ContactRingtoneHelper(this);
        ringtoneHelper.setListener(this);
        // May be null; onContactSelected uses this to choose between setting the ringtone directly
        // and opening the picker.
        audio = getIntent().getParcelableExtra("KEY_AUDIO_DATA");
        ViewUtil.fitStatusBar(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_activity_contact);

        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        searchView = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        RingtoneUtil.disableSearchButtonTooltip(searchView);
        searchEditText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchEditText.setHint(R.string.scan_audio);
        LinearLayout searchEditFrame = (LinearLayout) searchView.findViewById(R.id.search_edit_frame);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) searchEditFrame.getLayoutParams();
        // Clears the search field's default left margin so the text starts flush in the toolbar.
        layoutParams.leftMargin = 0;
        searchEditFrame.setLayoutParams(layoutParams);

        searchView.setOnQueryTextListener(this);

        View searchCloseButton = searchView.findViewById(R.id.search_close_btn);
        searchView.setOnSearchClickListener(new ContactsRippleClickListener(this, searchCloseButton));

        findViewById(R.id.recyclerview_layout).setBackgroundColor(getResources().getColor(R.color.transparent));
        letterSlideBar = findViewById(R.id.slide_bar);
        letterTip = findViewById(R.id.letter_tip);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new CatchLinearManager(this, RecyclerView.VERTICAL, false));
        contactAdapter = new ContactsAdapter(this, getLayoutInflater());
        recyclerView.setAdapter(contactAdapter);
        emptyStateHelper = new EmptyView(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyStateHelper.setImageResource(R.drawable.contact_empty);
        emptyStateHelper.setText2(getString(R.string.contact_null));

        int h = ViewUtil.getScreenHeight(this);
        // Gives the letter bar the screen height minus the list's current top offset as the space
        // it may use.
        letterSlideBar.setAvailableHeight(h - recyclerView.getTop());
        letterSlideBar.setScanListener(this);

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        recyclerView.addOnScrollListener(new ContactsScrollListener(this));

        // Without permission the request is sent and loading waits for onPermissionResult; with
        // permission the contacts load immediately.
        boolean hasPermission = true;
        if (!PermissionUtil.hasPermissions(this, contactPermissions)) {
            hasPermission = false;
            ActivityCompat.requestPermissions(this, contactPermissions, 12307);
        }
        if (hasPermission) {
            onThemeChanged();
        }
        // The interstitial is shown only on first creation, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) {
            AppHelper.showInterstitialAd(this, false);
        }
        letterSlideBar.reset();
    }

    @Override
    public void onPermissionResult(int requestCode, List<String> permissions) {
        if (PermissionUtil.hasPermissions(this, contactPermissions)) {
            onThemeChanged();
        } else {
            // Partial grants also land here, because both permissions must be held.
            showPermissionRationale(requestCode, permissions);
        }
    }

    @Override
    protected void onItemsChanged(Object param, Object result) {
        // The result is cast to ContactSections, so any other result type throws
        // ClassCastException; the empty view follows the adapter's resulting item count.
        List<ContactRingtone> items = ((ContactSections) result).items;
        contactAdapter.setItems(items);
        if (contactAdapter.getItemCount() == 0) {
            emptyStateHelper.show();
        } else {
            emptyStateHelper.hide();
        }
    }

    @Override
    public void showPermissionRationale(int requestCode, List<String> permissions) {
        // Only READ_CONTACTS is consulted. On Android, false here after a denial means the system
        // will not ask again, so the user is sent to app settings with request 12307; otherwise an
        // in-app OK/Cancel dialog asks again.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
            DialogParams config = RingtoneUtil.buildDefaultConfig(this);
            config.title = getString(R.string.permission_title);
            config.message = getString(R.string.permissions_contact_ask_again);
            SettingsDialogBuilder builder = new SettingsDialogBuilder(this);
            builder.setDialogParams(config);
            builder.setRequestCode(12307);
            builder.build().show();
        } else {
            DialogParams config = RingtoneUtil.buildDefaultConfig(this);
            config.title = getString(R.string.permission_title);
            config.message = getString(R.string.permissions_contact_ask);
            config.positiveText = getString(R.string.ok);
            config.negativeText = getString(R.string.cancel);
            config.positiveListener = new ContactsPermissionListener(this, config);
            com.lb.library.dialog.DialogUtil.show(this, config);
        }
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // The keyword is trimmed and lower-cased, but the emptiness test and the section match use
        // the raw query. For example, query " Ann " gives keyword "ann", which matches the name
        // "Joanna" by substring, while the section test compares " Ann " ignoring case.
        String keyword = query == null ? "" : query.trim().toLowerCase();
        // The adapter's filtered list is cleared and refilled in place rather than replaced.
        contactAdapter.getFilteredItems().clear();
        if (RingtoneUtil.isEmptyString(query)) {
            contactAdapter.getFilteredItems().addAll(contactAdapter.getAllItems());
            // The letter bar is shown only for an unfiltered, non-empty list that has letters; any
            // active search hides it.
            letterSlideBar.setVisibility(letterSlideBar.getLetters().size() != 0 && contactAdapter.getAllItems().size() != 0 ? View.VISIBLE : View.GONE);
        } else {
            letterSlideBar.setVisibility(View.GONE);
            for (ContactRingtone contact : (List<ContactRingtone>) contactAdapter.getAllItems()) {
                if ((contact.getDisplayName() != null
                        && contact.getDisplayName().toLowerCase().contains(keyword))
                        || (contact.getSection() != null && contact.getSection().equalsIgnoreCase(query))) {
                    contactAdapter.getFilteredItems().add(contact);
                }
            }
        }
        contactAdapter.setKeyword(keyword);
        if (contactAdapter.getItemCount() == 0) {
            emptyStateHelper.show();
        } else {
            emptyStateHelper.hide();
        }
        // Returning false leaves the SearchView's own handling of the text change in place.
        return false;
    }

    @Override
    public void onScanned(String text, boolean left) {
        // Marks the bar as being dragged and keeps it and the letter tip visible while scanning.
        slideBarActive = false;
        setSlideBarVisible(true);
        letterTip.setText(text);
        letterTip.setVisibility(View.VISIBLE);
        List filteredItems = contactAdapter.getFilteredItems();
        int location = -1;
        // Finds the first filtered item whose section equals the scanned letter ignoring case;
        // with no match the tip stays shown but the list does not move.
        for (int index = 0; index < filteredItems.size(); index++) {
            if (((ContactRingtone) filteredItems.get(index)).getSection().equalsIgnoreCase(text)) {
                location = index;
                break;
            }
        }
        if (location < 0) {
            return;
        }

        // 下方仍有隐藏项，或目的地项在可视区上方时滚动
        if (hasHiddenItemsBelow()
                || location < ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition()) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(left ? contactAdapter.getItemCount() - 1 : location, 0);
        }
    }

    public static void launch(Context activity, Audio audio) {
        Intent intent = new Intent(activity, ContactsActivity.class);
        intent.putExtra("KEY_AUDIO_DATA", audio);

        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onRingtoneSet(boolean result, String displayName) {
        // The screen closes after either outcome, since setting a ringtone is its final step.
        if (result) {
            ViewUtil.showToast(this, Toast.LENGTH_LONG, getString(R.string.success_contact_ringtone, displayName));
        } else {
            ViewUtil.showToast(this, Toast.LENGTH_LONG, getResources().getString(R.string.error_contact_ringtone));
        }
        finish();
    }

    final void setSlideBarVisible(boolean visible) {
        letterSlideBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * @return 是否有不可见的item
     */
    final boolean hasHiddenItemsBelow() {
        // True when the last fully visible position is before the final index; for example, with
        // 20 items and position 12 fully visible last, items 13 to 19 are hidden. An empty list
        // gives false.
        return contactAdapter.getItemCount() > 0 && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() < contactAdapter.getItemCount() - 1;
    }

    @Override
    public void onSeek(int location) {
        // location indexes the filtered list, so it must lie within that list's current size.
        letterSlideBar.setSelectedLetter(((ContactRingtone) contactAdapter.getFilteredItems().get(location)).getSection());
        letterSlideBar.refresh();
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    public void onContactSelected(ContactRingtone contact) {
        // Audio passed at launch is applied straight away and the result arrives in onRingtoneSet.
        // Without it, the picker opens with the contact's id, name and current ringtone, and its
        // result returns to onActivityResult under 1001.
        if (audio != null) {
            ringtoneHelper.setRingtone(contact, audio);
        } else {
            Intent intent = new Intent(this, RingtoneListActivity.class);
            intent.putExtra("key_contact_id", contact.getContactId());
            intent.putExtra("key_contact_name", contact.getDisplayName());
            intent.putExtra("key_contact_ringtone", contact.getRingtonePath());
            intent.putExtra("key_contact_ringtone_name", contact.getRingtoneTitle());
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    protected Object provideData(Object parameter) {
        return ringtoneHelper.loadContacts();
    }

    @Override
    public void onComplete() {
        // Ends the drag state set by onScanned. Each pending message is removed before it is
        // posted again, so repeated scans restart its delay rather than queuing duplicates: 3000
        // ms for message 1 once the bar is laid out, and 700 ms for message 2 while the tip is
        // visible.
        slideBarActive = true;
        if (letterSlideBar.getHeight() > 0) {
            hideTipHandler.removeMessages(1);
            hideTipHandler.sendEmptyMessageDelayed(1, 3000);
        }
        if (letterTip.getVisibility() == View.VISIBLE) {
            hideTipHandler.removeMessages(2);
            hideTipHandler.sendEmptyMessageDelayed(2, 700);
        }
    }

    @Override
    public void onItemUpdated(int position) {
        contactAdapter.notifyItemChanged(position);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onThemeChanged() {
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts;
    }

    @Override
    public void onBackPressed() {
        // While the search field is showing, Back clears and collapses the search instead of
        // leaving; only a real exit releases the helper.
        if (searchEditText.isShown()) {
            searchEditText.setText("");
            searchView.setIconified(true);
        } else {
            ringtoneHelper.release();
            super.onBackPressed();
        }
    }
}
