// Stand-in for the Google Mobile Ads SDK, written for runs under Robolectric: plain, serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads, so it is never shown. */
public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Never calls the listener; the SDK reports each load or failure to it.
     */
    public void loadAd(AdRequest request) {
        // No network, no ad.
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // Nothing is loaded, so nothing is shown.
    }
}
