/*
 * Settings screen with a back toolbar and rows that share the app, open the privacy policy, open
 * the app wall or toggle English. The English choice is stored under "use_english" in the shared
 * Preferences and mirrored by the selected state of useEnglishView, which initViews reads back on
 * each start.
 */
package com.prisario.ringtone.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.appwall.display.GiftActivity;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.privacy.PrivacyPolicyParams;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.lb.library.ViewUtil;

import app.language.LanguageHelper;
import app.ringtone.action.Preferences;

import tool.audio.cutter.ringtonemaker.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView useEnglishView;

    @SuppressLint("StringFormatInvalid")
    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Sizes the status_bar_space view with ViewUtil so content below it clears the status bar.
        ViewUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        // toolbar
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        toolBar.setNavigationIcon(R.drawable.vector_menu_back);
        toolBar.setTitle(R.string.left_menu_setting);
        toolBar.setNavigationOnClickListener(new SettingBackListener(this));
        toolBar.inflateMenu(R.menu.menu_activity_setting);
        findViewById(R.id.setting_share).setOnClickListener(this);
        findViewById(R.id.private_policy).setOnClickListener(this);
        findViewById(R.id.hot_app).setOnClickListener(this);
        findViewById(R.id.setting_language).setOnClickListener(this);
        ((TextView) findViewById(R.id.setting_save_path)).setText("Internal storage/" + Environment.DIRECTORY_MUSIC + "/" +  "RingtoneMakerTab");
        ((TextView) findViewById(R.id.setting_share_path)).setText(getString(R.string.share_tip));
        useEnglishView = (ImageView) findViewById(R.id.use_english);
        SharedPreferences sp = Preferences.getInstance().getPreferences();
        // Missing preferences count as English off.
        useEnglishView.setSelected(sp != null && sp.getBoolean("use_english", false));

    }
    


	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hot_app:
                GiftActivity.open(this, 0);
                break;
            case R.id.setting_share:
                try {
                    // The share text ends with a store link built from this app's package name.
                    // NEW_TASK is set on the inner intent, and any exception, such as a failed
                    // chooser launch, is only printed.
                    String title = getResources().getString(R.string.common_share_title);
                    String text = getResources().getString(R.string.common_share_prefix_msg)
                            + "https://play.google.com/store/apps/details?id=" + getPackageName();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, title);
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, title));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.private_policy:
                // The policy comes from a bundled asset name plus a remote URL and is shown with a
                // white background and toolbar, a black title and a light status bar.
                PrivacyPolicyParams policy = new PrivacyPolicyParams();
                policy.setTitle(getString(R.string.privacy_policy_title));
                policy.setAssetFileName("AppPrivacy.txt");
                policy.setUrl("https://policy-host.example/AppPrivacy.txt");
                policy.setBackground(new ColorDrawable(0xffffffff));
                policy.setTitleColor(0xff000000);
                policy.setToolbarColor(0xffffffff);
                policy.setStatusBarDark(false);
                PrivacyPolicyActivity.open(this, policy);
                break;
            case R.id.setting_language:
                // The view is flipped before saving, so the stored flag always matches what the
                // row shows when LanguageHelper is called.
                useEnglishView.setSelected(!useEnglishView.isSelected());
                Preferences.getInstance().putBoolean("use_english", useEnglishView.isSelected());
                LanguageHelper.resetActivityIfLanguageChanged(this);
            default:
                break;
        }
    }
    
    

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

}
