// Stand-in for the Google Maps Android API, written for runs under Robolectric: a plain renderer
// that draws no tiles, only a flat background with marker dots and info windows.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map drawn into a FrameLayout. Markers are small coloured child views placed by an
 * equirectangular projection of the whole world onto the view; clicking one shows its info window.
 * Marker views come first among the children (tag = the Marker), the info window, if any, last.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;


    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView view;
    private final List<MapMarker> markers = new ArrayList<MapMarker>();
    private final int dp;
    private InfoWindowAdapter adapter;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0f);
    private MapMarker shown;
    private View infoWindow;

    /** Made by SherlockMapFragment, which shows getView(). */
    public GoogleMap(Context context) {
        dp = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        // The background takes no clicks, so an open window closes only through hideInfoWindow or
        // another marker; the real map closes it when the map is tapped.
        view = new MapView(context);
        view.setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
    }

    /** The view the map draws into. */
    public View getView() {
        return view;
    }

    public void setMapType(int type) {
        // Kept for the caller; there is one plain map type.
    }

    /**
     * No permission check here; the real map throws SecurityException when location permission is
     * missing.
     */
    public void setMyLocationEnabled(boolean enabled) {
        // Kept for the caller; there is no location layer.
    }

    public Marker addMarker(MarkerOptions options) {
        final MapMarker marker = new MapMarker(options);
        marker.dot.setBackgroundColor(Color.rgb(0xE5, 0x39, 0x35));
        marker.dot.setTag(marker);
        marker.dot.setContentDescription(marker.getTitle());
        marker.dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the window; by default the real map also moves the camera to a
                // clicked marker.
                marker.showInfoWindow();
            }
        });
        // Markers go before the info window so that it stays on top.
        view.addView(marker.dot, markers.size(), new FrameLayout.LayoutParams(12 * dp, 12 * dp));
        markers.add(marker);
        return marker;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.adapter = adapter;
    }

    public void moveCamera(CameraUpdate update) {
        // Only stored: markers keep their places, unlike the real map, whose view follows the
        // camera.
        camera = update.position;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    private void show(MapMarker marker) {
        hide();
        // The marker counts as shown only once its window is built, as on a device.
        View window = adapter == null ? null : adapter.getInfoWindow(marker);
        if (window == null) {
            View contents = adapter == null ? null : adapter.getInfoContents(marker);
            if (contents == null) {
                TextView text = new TextView(view.getContext());
                text.setTextColor(Color.BLACK);
                String snippet = marker.getSnippet();
                text.setText(snippet == null ? marker.getTitle() : marker.getTitle() + "\n" + snippet);
                contents = text;
            }
            FrameLayout frame = new FrameLayout(view.getContext());
            frame.setBackgroundColor(Color.WHITE);
            frame.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
            detach(contents);
            frame.addView(contents, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            window = frame;
        }
        detach(window);
        // The adapter's view is added itself, so it stays live and clickable; the real map draws
        // the window as a still image.
        view.addView(window, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        infoWindow = window;
        shown = marker;
    }

    private void hide() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
        }
        infoWindow = null;
        shown = null;
    }

    private static void detach(View v) {
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    private final class MapMarker extends Marker {
        final View dot;

        MapMarker(MarkerOptions options) {
            super(options);
            dot = new View(view.getContext());
        }

        @Override
        public boolean isInfoWindowShown() {
            return shown == this;
        }

        @Override
        public void showInfoWindow() {
            show(this);
        }

        @Override
        public void hideInfoWindow() {
            if (shown == this) {
                hide();
            }
        }
    }

    private final class MapView extends FrameLayout {
        MapView(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            int w = right - left;
            int h = bottom - top;
            for (MapMarker m : markers) {
                LatLng p = m.getPosition();
                int x = (int) ((p.longitude + 180.0) / 360.0 * w);
                int y = (int) ((90.0 - p.latitude) / 180.0 * h);
                int half = m.dot.getMeasuredWidth() / 2;
                m.dot.layout(x - half, y - half, x + half, y + half);
            }
            if (infoWindow != null && shown != null) {
                int iw = infoWindow.getMeasuredWidth();
                int ih = infoWindow.getMeasuredHeight();
                int x = Math.max(0, Math.min(w - iw, (shown.dot.getLeft() + shown.dot.getRight()) / 2 - iw / 2));
                int y = Math.max(0, shown.dot.getTop() - ih);
                infoWindow.layout(x, y, x + iw, y + ih);
            }
        }
    }
}
