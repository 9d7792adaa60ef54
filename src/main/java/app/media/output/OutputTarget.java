/*
 * Contract for an encoder's destination: open a stream, write into it, then finish with a success
 * flag.
 */
package app.media.output;

import android.content.ContentValues;
import android.content.Context;

import java.io.OutputStream;

public interface OutputTarget {
    void finish(Context context, ContentValues contentValues, boolean success);

    OutputStream openStream(Context context);
}
