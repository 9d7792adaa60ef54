/*
 * App wall display check set in AppHelper.initAds: it allows display only when the activity is a
 * MainActivity.
 */
package app.ringtone.action;

import android.app.Activity;

import com.prisario.appwall.display.ActivityFilter;
import com.prisario.ringtone.activity.MainActivity;

class MainActivityFilter implements ActivityFilter {
    MainActivityFilter() {
    }

    @Override
    public boolean canDisplay(Activity activity) {
        return activity instanceof MainActivity;
    }
}
