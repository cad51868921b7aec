// Stand-in for the Google Mobile Ads SDK, written for runs under Robolectric: plain, serves no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A real, empty view that joins the layout; loadAd serves nothing and calls no listener. */
public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // No network, no ad: the listener is never told an ad loaded.
    }

    /** Ends the view's use: it keeps no listener. */
    public void destroy() {
        adListener = null;
    }
}
