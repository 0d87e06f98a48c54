// Stand-in for Firebase JobDispatcher's driver (not usable here): runs a job by starting its service
// on this context, with the job's tag in the "tag" extra.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public class GooglePlayDriver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    void schedule(Job job) {
        context.startService(new Intent(context, job.service).putExtra("tag", job.tag));
    }
}
