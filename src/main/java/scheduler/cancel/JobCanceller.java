/*
 * Single-method contract for cancelling scheduled work given a Context.
 */
package scheduler.cancel;

import android.content.Context;

public interface JobCanceller {

    public void cancel(Context context);

}
