// Stand-in for the Google Maps Android API, written for runs under Robolectric: a plain camera value.
package com.google.android.gms.maps.model;

/** Where the camera looks and how far it is zoomed. */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        // A null target is kept; the real one throws.
        this.target = target;
        this.zoom = zoom;
    }
}
