/*
 * Side menu of MainActivity. Some entries switch the main content between library and directory;
 * others open other screens or show an ad. isLibrary records which of the two content entries is
 * chosen. It drives the selected look of those two rows, is saved in onSaveInstanceState and is
 * read back in initView, so the highlight survives recreation. Entries that start an activity
 * close the menu through a close task posted 200 ms later. Library and directory close the menu at
 * once and post their own runnable with the same delay.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.adv.AdManager;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.ringtone.activity.MainActivity;
import com.prisario.ringtone.activity.RecordActivity;
import com.prisario.ringtone.activity.ScanActivity;
import com.prisario.ringtone.activity.SettingActivity;
import com.prisario.ringtone.activity.base.ThemedFragmentBase;
import com.lb.library.AndroidUtil;
import com.lb.library.UiHandler;
import com.lb.library.ViewUtil;

import tool.audio.cutter.ringtonemaker.R;

public class SlidingMenuFragment extends ThemedFragmentBase implements View.OnClickListener {
    private boolean isLibrary = true;
    private View librarylayout;
    private View mUserFileLayout;

    /**
     * The two rows are always given opposite selected states, so exactly one of them is
     * highlighted.
     */
    private void updateMenuBackground(boolean librarySelected) {
        ViewUtil.setSelected(this.librarylayout, librarySelected, null);
        ViewUtil.setSelected(this.mUserFileLayout, !librarySelected, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        this.librarylayout = view.findViewById(R.id.sliding_menu_library);
        this.mUserFileLayout = view.findViewById(R.id.sliding_menu_directory);
        this.librarylayout.setOnClickListener(this);
        this.mUserFileLayout.setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_record).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_scan_library).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_rate_for_us).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_hot_app).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_settings).setOnClickListener(this);
        // A null bundle means a fresh start, which keeps the default true, so the library row is
        // highlighted.
        if (bundle != null) {
            this.isLibrary = bundle.getBoolean("isLibrary");
        }
        updateMenuBackground(this.isLibrary);
    }

    @Override
    public void onClick(View view) {
        UiHandler uiHandler;
        Runnable runnable;
        // Each case either returns early or sets uiHandler and runnable and breaks to the shared
        // postDelayed call at the end.
        switch (view.getId()) {
            case R.id.sliding_menu_directory:
                this.isLibrary = false;
                updateMenuBackground(false);
                ((MainActivity) this.activity).closeMenu();
                uiHandler = UiHandler.getInstance();
                // The menu closes immediately here, and the posted runnable runs 200 ms later.
                runnable = new OpenVideoFileRunnable(this);
                break;
            case R.id.sliding_menu_hot_app:
                // A tap rejected by ViewUtil.isClickAllowed does nothing.
                if (ViewUtil.isClickAllowed()) {
                    AppWallManager.getInstance();
                    GiftActivity.open(this.activity, 0);
                    return;
                }
                return;
            case R.id.sliding_menu_library:
                this.isLibrary = true;
                updateMenuBackground(true);
                ((MainActivity) this.activity).closeMenu();
                uiHandler = UiHandler.getInstance();
                runnable = new OpenLibraryRunnable(this);
                break;
            case R.id.sliding_menu_rate_for_us:
                if (ViewUtil.isClickAllowed()) {
                    AdManager.getInstance().showAd(this.activity);
                    return;
                }
                return;
            case R.id.sliding_menu_record:
                if (ViewUtil.isClickAllowed()) {
                    // The new screen is started first, and RecordMenuCloseTask closes the menu
                    // after the 200 ms delay.
                    AndroidUtil.start(this.activity, RecordActivity.class);
                    uiHandler = UiHandler.getInstance();
                    runnable = new RecordMenuCloseTask(this);
                    break;
                } else {
                    return;
                }
            case R.id.sliding_menu_scan_library:
                if (ViewUtil.isClickAllowed()) {
                    AndroidUtil.start(this.activity, ScanActivity.class);
                    uiHandler = UiHandler.getInstance();
                    runnable = new ScanMenuCloseTask(this);
                    break;
                } else {
                    return;
                }
            case R.id.sliding_menu_settings:
                if (ViewUtil.isClickAllowed()) {
                    AndroidUtil.start(this.activity, SettingActivity.class);
                    uiHandler = UiHandler.getInstance();
                    runnable = new SettingsMenuCloseTask(this);
                    break;
                } else {
                    return;
                }
            // An unknown view id leaves both locals unassigned, so this case has to return before
            // postDelayed.
            default:
                return;
        }
        uiHandler.postDelayed(runnable, 200L);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // It is saved under the same key that initView reads, so a recreated fragment restores the
        // highlighted row.
        bundle.putBoolean("isLibrary", this.isLibrary);
    }
}
