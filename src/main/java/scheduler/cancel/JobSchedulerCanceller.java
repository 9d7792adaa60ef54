/*
 * Cancels JobScheduler job 963852, which must equal the id used when scheduling. @TargetApi only
 * silences lint, so callers must run on API 21 or later.
 */
package scheduler.cancel;

import android.annotation.TargetApi;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;

public class JobSchedulerCanceller implements JobCanceller {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void cancel(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.cancel(963852);
    }
}
