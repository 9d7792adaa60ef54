/*
 * Has the same effect as JobSchedulerCanceller: it cancels JobScheduler job 963852 and needs API
 * 21 or later, as @TargetApi adds no runtime check.
 */
package scheduler.cancel;

import android.annotation.TargetApi;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;

public class LegacyJobCanceller implements JobCanceller {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void cancel(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.cancel(963852);
    }
}
