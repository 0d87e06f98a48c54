// Stand-in for Firebase JobDispatcher's job service (not usable here): the started service runs its
// job through onStartJob, and stops when the job says it is done (false there, or jobFinished).
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    // Returns whether the job goes on in the background; it then calls jobFinished.
    public abstract boolean onStartJob(Job job);

    /**
     * needsReschedule is ignored and the job never runs again, whereas the library reschedules the
     * job when it is true.
     */
    public final void jobFinished(Job job, boolean needsReschedule) {
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!onStartJob(new Job(getClass(), intent.getStringExtra("tag")))) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
