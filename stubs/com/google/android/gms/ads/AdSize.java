// Stand-in for Google Mobile Ads' AdSize (not usable here): the one banner size the screens ask for.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
