// Stand-in for the Google Mobile Ads SDK, written for runs under Robolectric: plain, serves no ad.
package com.google.android.gms.ads;

/** Banner size marker; only the smart banner is offered. */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
