// Stand-in for Google Mobile Ads' banner view (not usable here): an empty view that logs what it
// was asked to load and takes a phone's banner room. No ad is fetched or shown.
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

    // The width it is given and a phone's smart banner height, 50dp; a plain View would take all
    // the room its parent allows.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int bannerHeight = Math.round(50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(bannerHeight, heightMeasureSpec));
    }
}
