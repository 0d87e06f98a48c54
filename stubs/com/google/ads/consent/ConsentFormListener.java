// Stand-in for Google's consent SDK (not usable here): told what the consent form does.
package com.google.ads.consent;

public abstract class ConsentFormListener {

    // The form has loaded.
    public void a() {
    }

    // The form failed to load.
    public void a(String errorDescription) {
    }

    // The form is open.
    public void b() {
    }

    // The form was closed with this choice.
    public void a(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }
}
