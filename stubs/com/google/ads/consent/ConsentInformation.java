// Stand-in for Google's consent SDK (not usable here): an update answers at once with the stored
// status, UNKNOWN, outside the EEA. Only a test's own call changes them: setConsentStatus (null makes
// the next updates fail) and setInEea.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    private static final ConsentInformation instance = new ConsentInformation();

    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    private boolean inEea;

    public static ConsentInformation a(Context context) {
        return instance;
    }

    // Updates the consent status for these publishers.
    public void a(String[] publisherIds, ConsentInfoUpdateListener listener) {
        if (consentStatus == null) {
            listener.a("consent status unavailable");
        } else {
            listener.a(consentStatus);
        }
    }

    // Whether the user is in the EEA.
    public boolean e() {
        return inEea;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }

    public void setInEea(boolean inEea) {
        this.inEea = inEea;
    }
}
