// Stand-in for Google's consent SDK (not usable here): the consent statuses.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED, NON_PERSONALIZED, UNKNOWN
}
