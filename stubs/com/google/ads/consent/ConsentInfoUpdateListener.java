// Stand-in for Google's consent SDK (not usable here): told the outcome of a consent update.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    // The update succeeded with this status.
    void a(ConsentStatus consentStatus);

    // The update failed.
    void a(String errorDescription);
}
