/*
 * Click listener that makes a clicked view act as the back key of RecordActivity through its
 * onBackPressed.
 */
package com.prisario.ringtone.activity;

import android.view.View;

class RecordBackListener implements View.OnClickListener {

    final RecordActivity recordActivity;

    RecordBackListener(RecordActivity recordActivity) {
        this.recordActivity = recordActivity;
    }

    @Override
    public void onClick(View v) {
        this.recordActivity.onBackPressed();
    }
}
