// Stand-in for Google Analytics' tracker (not usable here): each hit is logged under the tag
// "Tracker" with the screen name it was sent for; nothing leaves the device.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", screenName + " " + hit);
    }

    // Advertising-id collection: the stand-in collects nothing.
    public void enableAdvertisingIdCollection(boolean enabled) {
    }
}
