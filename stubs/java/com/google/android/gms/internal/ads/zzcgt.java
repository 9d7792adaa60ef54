// Stand-in for Google Mobile Ads / Play services (com.google.android.gms, not served here); see the class comment.
package com.google.android.gms.internal.ads;

import android.util.Log;

/**
 * Stand-in for an internal logging class of Google Mobile Ads (the SDK is not served here), with
 * the one member that app.util.Helpers names.
 */
public final class zzcgt {
    private zzcgt() {
    }

    public static void zzg(String message, Throwable cause) {
        Log.e("Ads", message, cause);
    }
}
