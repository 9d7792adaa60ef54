// Stand-in for Google Mobile Ads / Play services (com.google.android.gms, not served here); see the class comment.
package com.google.android.gms.measurement.internal;

import android.util.Log;

/**
 * Stand-in for an internal logging chain of Google Play services' measurement (not served here),
 * with the members that app.util.Helpers names: zzau() and zzb() lead to the log, zza writes it.
 */
public final class zzfu {
    public zzfu zzau() {
        return this;
    }

    public zzfu zzb() {
        return this;
    }

    public void zza(String message) {
        Log.w("Measurement", message);
    }
}
