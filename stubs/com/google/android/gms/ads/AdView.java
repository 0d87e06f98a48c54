// Stand-in for Google Mobile Ads' banner view (not usable here): an empty view that logs what it
// was asked to load. No ad is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    // The stand-in has one size and draws nothing.
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "banner loaded: " + adUnitId);
    }
}
