package com.prisario.privacy;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import tool.audio.cutter.ringtonemaker.R;

/**
 * The consent panel shown inside a container on the first start: the policy text with decline
 * and accept buttons. Accepting is remembered and reported to the callback; declining closes the
 * activity. The panel fills the container when fullScreen is true, else it sits at its bottom.
 */
public class PrivacyPolicyView implements View.OnClickListener {
	private final Activity activity;
	private final ViewGroup container;
	private final boolean fullScreen;
	private final int highlightColor;
	private PrivacyPolicyListener callback;
	private View panel;

	public PrivacyPolicyView(Activity activity, ViewGroup container, boolean fullScreen, int highlightColor) {
		this.activity = activity;
		this.container = container;
		this.fullScreen = fullScreen;
		this.highlightColor = highlightColor;
	}

	public void setCallback(PrivacyPolicyListener callback) {
		this.callback = callback;
	}

	public void show() {
		PrivacyPolicyParams config = callback != null ? callback.getConfig() : new PrivacyPolicyParams();
		panel = LayoutInflater.from(activity).inflate(R.layout.privacy_policy_view, container, false);
		View card = panel.findViewById(R.id.privacy_card);
		View scroll = panel.findViewById(R.id.privacy_scroll);
		if (fullScreen) {
			card.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			scroll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		}
		if (config.background != null) {
			card.setBackground(config.background);
		}
		TextView title = panel.findViewById(R.id.privacy_title);
		title.setTextColor(highlightColor);
		if (config.title != null) {
			title.setText(config.title);
		}
		TextView text = panel.findViewById(R.id.privacy_text);
		text.setTextColor(config.textColor);
		TextView decline = panel.findViewById(R.id.privacy_decline);
		decline.setTextColor(config.textColor);
		decline.setOnClickListener(this);
		TextView accept = panel.findViewById(R.id.privacy_accept);
		accept.setTextColor(config.buttonTextColor);
		GradientDrawable acceptBackground = new GradientDrawable();
		acceptBackground.setColor(highlightColor);
		acceptBackground.setCornerRadius(activity.getResources().getDisplayMetrics().density * 4);
		accept.setBackground(acceptBackground);
		accept.setOnClickListener(this);
		// Outside the card a tap declines when the config allows it, else it is swallowed.
		panel.setOnClickListener(config.cancelable ? this : null);
		container.addView(panel);
		container.setVisibility(View.VISIBLE);
		PrivacyPolicyHelper.showText(text, config.assetFileName, config.url);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.privacy_accept) {
			PrivacyPolicyHelper.setAccepted(activity);
			container.removeView(panel);
			if (callback != null) {
				callback.onAccepted();
			}
		} else {
			activity.finish();
		}
	}
}
