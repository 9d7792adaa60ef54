/*
 * Listens to one download and acts on its completion status. Status 0 loads category 0. Status 1
 * loads category 2 when the key's status under the secondary path resolver is 3, and category 1
 * otherwise. Any other status hands the activity to AppHelper.checkUpdate. Start events are
 * ignored and progress is only logged.
 */
package com.prisario.ringtone.download;

import android.app.Activity;
import android.util.Log;

import app.download.DownloadListener;
import app.ringtone.action.AppHelper;

class ActivityUpdateCallback implements DownloadListener {
    final OnlineMusicManager owner;
    final Activity activity;

    ActivityUpdateCallback(OnlineMusicManager owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onStart(String key) {

    }

    @Override
    public void onProgress(String key, long current, long total) {
        // The fraction is computed in float, so a total of 0 yields Infinity or NaN instead of
        // throwing.
        Log.d("TAG", "onDownloadProgress: " + ((float) current) / total);
    }

    @Override
    public void onComplete(String key, int status) {
        if (0 == status) {
            owner.loadCategory(0);
        } else if (1 == status) {
            switch (DownloadHelper.queryStatusAlt(key)) {
                case 3:
                    owner.loadCategory(2);
                    break;
                default:
                    owner.loadCategory(1);
                    break;
            }
        } else {
            AppHelper.checkUpdate(activity);
        }
    }
}
