// Stand-in for Firebase JobDispatcher's dispatcher (not usable here): schedules jobs through its
// driver at once, with no constraints or retries.
package com.firebase.jobdispatcher;

public class e {

    private final g driver;

    public e(g driver) {
        this.driver = driver;
    }

    // A builder for a new job.
    public Job.Builder a() {
        return new Job.Builder();
    }

    // Schedules the job.
    public void a(Job job) {
        driver.a(job);
    }
}
