/*
 * Abstract base that captures a Context and its NotificationManager at construction for subclasses
 * that build the record and render notifications.
 */
package app.audio.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public abstract class NotificationBuilder {

    protected Context context;

    protected NotificationManager notificationManager;

    protected NotificationBuilder(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public abstract Notification buildRecordNotification(RecordInfo info);

    public abstract Notification buildRenderNotification(RenderInfo info);
}
