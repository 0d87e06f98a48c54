// Stand-in for Firebase JobDispatcher's dispatcher (not usable here): schedules jobs through its
// driver at once, with no constraints or retries.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * Returns nothing here, unlike the library's schedule, which returns a result code.
     */
    public void schedule(Job job) {
        driver.schedule(job);
    }
}
