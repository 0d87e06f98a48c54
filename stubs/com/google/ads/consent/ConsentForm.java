// Stand-in for Google's consent SDK (not usable here): a form that loads and opens at once and
// tells its listener so; it asks the user nothing.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {

    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    // Loads the form.
    public void a() {
        listener.a();
    }

    // Shows the form.
    public void b() {
        listener.b();
    }

    public static class Builder {

        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder a(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        // Offers personalized ads.
        public Builder a() {
            return this;
        }

        // Offers non-personalized ads.
        public Builder b() {
            return this;
        }

        // Builds the form.
        public ConsentForm c() {
            return new ConsentForm(listener);
        }
    }
}
