/*
 * On API 23 and above, a click posts ButtonBackgroundTask to the view's queue, and that task reads
 * this listener's view and activity to set a ripple background. On older versions a click does
 * nothing.
 */
package com.prisario.ringtone.activity;

import android.os.Build;
import android.view.View;

class ViewBackgroundClickListener implements View.OnClickListener {
    final RingtoneListActivity activity;
    final View view;

    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= 23) {
            view.post(new ButtonBackgroundTask(this));
        }
    }

    ViewBackgroundClickListener(RingtoneListActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }
}
