/*
 * Hosts a single FolderFragment opened with currentType 1 and lets that fragment decide whether a
 * Back press may leave the screen.
 */
package com.prisario.ringtone.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.ringtone.activity.audiooutput.FolderFragment;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.base.ThemedFragmentBase;

import tool.audio.cutter.ringtonemaker.R;

public class FolderActivity extends BaseActivity {

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it and adding it again would duplicate it.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new FolderFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("currentType", 1);
            fragment.setArguments(bundle);
            transaction.replace(R.id.main_fragment_container, fragment, FolderFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    private ThemedFragmentBase getCurrentFragment() {
        try {
            // A fragment of another type in the container causes a ClassCastException, which is
            // caught so the method returns null.
            return (ThemedFragmentBase) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_folder;
    }

    @Override
    public void onBackPressed() {
        // When the current fragment is a FolderFragment whose canGoUp returns false, Back is
        // consumed and nothing happens.
        if (getCurrentFragment() instanceof FolderFragment && !((FolderFragment) getCurrentFragment()).canGoUp()) {
            return;
        }
        super.onBackPressed();
    }
}
