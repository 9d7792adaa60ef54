/*
 * Cancels the AlarmManager alarm aimed at DaemonServiceFirst with action ACTION_NOTIFICATION. The
 * PendingIntent matches only if component, action and request code 0 equal those used when the
 * alarm was set, because Intent matching ignores flags and extras.
 */
package scheduler.cancel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.prisario.push.service.DaemonServiceFirst;

public class AlarmCanceller implements JobCanceller {
    @Override
    public void cancel(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, DaemonServiceFirst.class);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction("ACTION_NOTIFICATION");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
    }
}
