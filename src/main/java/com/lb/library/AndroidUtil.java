package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * Library set-up and plain activity starts and finishes.
 */
public class AndroidUtil {

    /**
     * Binds the library to the application. The code is the app's own opaque number; nothing is
     * stored or checked from it.
     */
    public static void init(Application application, int code) {
        AppContextHolder.getInstance().init(application);
    }

    public static void start(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void end(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
