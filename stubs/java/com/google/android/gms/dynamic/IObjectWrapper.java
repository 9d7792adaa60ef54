// Stand-in for Google Mobile Ads / Play services (com.google.android.gms, not served here); see the class comment.
package com.google.android.gms.dynamic;

import android.os.IBinder;

/**
 * Stand-in for Google Play services' binder-wrapped object (not served here), with the one member
 * that app.util.Helpers names. No service is bound here, so any binder wraps to null.
 */
public interface IObjectWrapper {
    abstract class Stub {
        public static IObjectWrapper asInterface(IBinder binder) {
            return null;
        }
    }
}
