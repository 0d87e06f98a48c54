// Stand-in for Firebase JobDispatcher's job (not usable here): the service that runs it and its tag.
package com.firebase.jobdispatcher;

public class Job {

    final Class<? extends JobService> service;
    final String tag;

    Job(Class<? extends JobService> service, String tag) {
        this.service = service;
        this.tag = tag;
    }

    public static class Builder {

        private Class<? extends JobService> service;
        private String tag;

        // The service that runs the job.
        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * No check is made here, so a job with no service or tag still builds, whereas the
         * library's build throws.
         */
        public Job build() {
            return new Job(service, tag);
        }
    }
}
