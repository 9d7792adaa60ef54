/*
 * Showability check set in AppHelper.initAds: ads may show only over activities that extend
 * BaseActivity.
 */
package app.ringtone.action;

import android.app.Activity;

import com.prisario.adv.ads.ActivityShowable;
import com.prisario.ringtone.activity.base.BaseActivity;

class BaseActivityFilter implements ActivityShowable {
    BaseActivityFilter() {
    }

    @Override
    public boolean canShow(Activity activity) {
        return activity instanceof BaseActivity;
    }
}
