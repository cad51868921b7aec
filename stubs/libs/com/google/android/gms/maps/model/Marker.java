// Stand-in for the Google Maps Android API, written for runs under Robolectric: a marker on the plain map.
package com.google.android.gms.maps.model;

/** A marker placed on a map; the map that made it handles its info window. */
public abstract class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;

    protected Marker(MarkerOptions options) {
        // A null position is kept here; the real addMarker throws for it.
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public abstract boolean isInfoWindowShown();

    public abstract void showInfoWindow();

    public abstract void hideInfoWindow();
}
