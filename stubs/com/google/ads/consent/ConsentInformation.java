// Stand-in for Google's consent SDK (not usable here): an update answers at once with the stored
// status, UNKNOWN, outside the EEA. Only a test's own call changes them: setConsentStatus (null makes
// the next updates fail) and setInEea.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    private static final ConsentInformation instance = new ConsentInformation();

    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    private boolean inEea;

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    /**
     * publisherIds is ignored here, whereas the library sends the ids in its update request.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        if (consentStatus == null) {
            listener.onFailedToUpdateConsentInfo("consent status unavailable");
        } else {
            listener.onConsentInfoUpdated(consentStatus);
        }
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return inEea;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }

    public void setInEea(boolean inEea) {
        this.inEea = inEea;
    }
}
