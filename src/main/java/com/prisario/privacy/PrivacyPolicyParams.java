package com.prisario.privacy;

import android.graphics.drawable.Drawable;

/**
 * What the policy screen and the consent panel show: the text comes from the asset file, or from
 * the URL when the asset is missing.
 */
public class PrivacyPolicyParams {
	String title;
	String assetFileName;
	String url;
	Drawable background;
	int titleColor = 0xFF000000;
	int toolbarColor = 0xFFFFFFFF;
	boolean statusBarDark;
	int textColor = 0xFF000000;
	int buttonTextColor = 0xFFFFFFFF;
	boolean cancelable;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAssetFileName(String assetFileName) {
		this.assetFileName = assetFileName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setToolbarColor(int toolbarColor) {
		this.toolbarColor = toolbarColor;
	}

	/** True for light status bar icons over a dark toolbar. */
	public void setStatusBarDark(boolean statusBarDark) {
		this.statusBarDark = statusBarDark;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setButtonTextColor(int buttonTextColor) {
		this.buttonTextColor = buttonTextColor;
	}

	/** True lets a tap outside the consent panel decline, as the decline button does. */
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}
}
