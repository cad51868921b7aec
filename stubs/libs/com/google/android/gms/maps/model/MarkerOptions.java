// Stand-in for the Google Maps Android API, written for runs under Robolectric: plain marker settings.
package com.google.android.gms.maps.model;

/** Fluent settings for a marker to be added to a map. */
public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
