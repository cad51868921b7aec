// Stand-in for the Google Mobile Ads SDK, written for runs under Robolectric: plain, serves no ad.
package com.google.android.gms.ads;

/** Ad event callbacks; the stand-in never calls them. */
public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
