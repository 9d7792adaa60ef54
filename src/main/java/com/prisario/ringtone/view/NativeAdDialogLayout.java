/*
 * Dialog layout whose content is a native ad container fetched from AdManager under the
 * "ADMOB_NATIVE" key. The container's poster view is kept so getView can pass the full-screen flag
 * to ViewUtil.setGone for it.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.adv.AdManager;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.dialog.layout.DialogLayout;
import com.lb.library.ViewUtil;

import tool.audio.cutter.ringtonemaker.R;

public class NativeAdDialogLayout extends DialogLayout {
    private NativeAdsContainer adsContainer;
    private View posterView;

    public NativeAdDialogLayout(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, boolean isFullScreen) {
        this.adsContainer = AdManager.getInstance().getNativeAdsContainer("ADMOB_NATIVE", R.layout.layout_native_ad);
        // AdManager may return null. In that case no id or poster is set and null is returned as
        // the content view.
        if (this.adsContainer != null) {
            this.adsContainer.setId(R.id.appwall_exit_admob_container);
            this.posterView = this.adsContainer.findViewById(R.id.admob_native_poster);
        }
        return this.adsContainer;
    }

    @Override
    public View getView(boolean isFullScreen) {
        View popupView = super.getView(isFullScreen);
        // posterView stays null when no container was created, so it is only touched when an ad
        // layout exists.
        if (this.posterView != null) {
            ViewUtil.setGone(this.posterView, isFullScreen);
        }
        return popupView;
    }
}
