/*
 * Walks every tab of the output activity's tab layout and turns off long-click. On API 26 and
 * later it also clears the tooltip, so a long press on a tab shows no label popup.
 */
package com.prisario.ringtone.activity;

import android.os.Build;

import com.google.android.material.tabs.TabLayout;

class AudioOutputTabsTask implements Runnable {
    final AudioOutputActivity activity;

    AudioOutputTabsTask(AudioOutputActivity audioOutputActivity) {
        this.activity = audioOutputActivity;
    }

    @Override
    public void run() {
        TabLayout tabLayout = this.activity.tabLayout;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.view.setLongClickable(false);
                if (Build.VERSION.SDK_INT >= 26) {
                    tabAt.view.setTooltipText(null);
                }
            }
        }
    }
}
