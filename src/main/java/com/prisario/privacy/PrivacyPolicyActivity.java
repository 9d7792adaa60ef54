/*
 * Shows the privacy policy page, configured only through intent extras. open packs the
 * PrivacyPolicyParams fields under fixed keys, and onCreate reads them back by the same keys with
 * defaults. It then colours the status bar, the page, the toolbar and the text, and passes the
 * text loading to PrivacyPolicyHelper.showText.
 */
package com.prisario.privacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import tool.audio.cutter.ringtonemaker.R;

/**
 * The privacy policy page: a toolbar with the title and the policy text (asset file, else URL).
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

	public static void open(Context context, PrivacyPolicyParams params) {
		Intent intent = new Intent(context, PrivacyPolicyActivity.class);
		intent.putExtra("title", params.title);
		intent.putExtra("asset", params.assetFileName);
		intent.putExtra("url", params.url);
		// Extras carry only a colour int, so a background that is not a ColorDrawable is dropped
		// and the page falls back to white.
		if (params.background instanceof ColorDrawable) {
			intent.putExtra("background", ((ColorDrawable) params.background).getColor());
		}
		intent.putExtra("titleColor", params.titleColor);
		intent.putExtra("toolbarColor", params.toolbarColor);
		intent.putExtra("statusBarDark", params.statusBarDark);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);
		Intent intent = getIntent();
		// These defaults match the PrivacyPolicyParams defaults, a white toolbar and a black
		// title, for a launch that did not go through open.
		int toolbarColor = intent.getIntExtra("toolbarColor", 0xFFFFFFFF);
		int titleColor = intent.getIntExtra("titleColor", 0xFF000000);
		getWindow().setStatusBarColor(toolbarColor);
		// statusBarDark false sets the light-status-bar flag, giving dark icons over the light
		// default toolbar.
		if (!intent.getBooleanExtra("statusBarDark", false)) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		findViewById(R.id.privacy_page).setBackgroundColor(intent.getIntExtra("background", 0xFFFFFFFF));
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(toolbarColor);
		toolbar.setTitleTextColor(titleColor);
		String title = intent.getStringExtra("title");
		toolbar.setTitle(title != null ? title : getString(R.string.privacy_policy_title));
		toolbar.setNavigationIcon(R.drawable.vector_menu_back);
		toolbar.getNavigationIcon().setTint(titleColor);
		toolbar.setNavigationOnClickListener(v -> finish());
		TextView text = findViewById(R.id.privacy_text);
		text.setTextColor(titleColor);
		// The text uses the title colour and loads off the main thread; a missing asset or URL
		// extra arrives as null, so the helper tries the other source or shows the unavailable
		// note.
		PrivacyPolicyHelper.showText(text, intent.getStringExtra("asset"), intent.getStringExtra("url"));
	}
}
