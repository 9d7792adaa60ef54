/*
 * Shows a static tips page for the audio editor. initView pads the status bar space, sets the
 * toolbar's back icon and title, and connects the navigation icon to TrimTipsBackListener, which
 * closes this fragment.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.prisario.ringtone.activity.base.ThemedFragmentBase;
import com.lb.library.ViewUtil;

import tool.audio.cutter.ringtonemaker.R;

public class TrimTipsFragment extends ThemedFragmentBase {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trim_tips;
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        ViewUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.audio_editor_tips);
        // The listener keeps a reference to this fragment so that its tap can close it.
        toolbar.setNavigationOnClickListener(new TrimTipsBackListener(this));
    }
}
