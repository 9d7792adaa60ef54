/*
 * Forwards any click on its view to the search activity's onBackPressed, so the tap acts like the
 * back key.
 */
package com.prisario.ringtone.activity;

import android.view.View;

class SearchBackListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchBackListener(SearchActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
