/*
 * Dialog button handler that calls DialogUtil.dismissAll, then opens this app's store details
 * page, built from the activity's package name, through RingtoneUtil.openMarketUri.
 */
package app.ringtone.action;

import android.app.Activity;
import android.content.DialogInterface;

import com.lb.library.dialog.DialogUtil;

import app.ringtone.util.RingtoneUtil;

/**
 * 跳转到应用商店的回调
 *
 */
class StoreRedirectListener implements DialogInterface.OnClickListener {
    StoreRedirectListener(Activity activity) {
        this.activity = activity;
    }

    final Activity activity;

    public void onClick(DialogInterface dialog, int which) {
        DialogUtil.dismissAll();
        StringBuilder sb = (new StringBuilder()).append("https://play.google.com/store/apps/details?id=");
        sb.append(activity.getPackageName());
        RingtoneUtil.openMarketUri(activity, sb.toString());
    }

}
