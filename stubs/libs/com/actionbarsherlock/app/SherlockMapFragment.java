// Stand-in for the ActionBarSherlock map fragment (a support fragment showing a Google map),
// written for runs under Robolectric: shows the plain map stand-in.
package com.actionbarsherlock.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;

/** A fragment whose view is its map's view. */
public class SherlockMapFragment extends SherlockFragment {
    private GoogleMap map;

    public SherlockMapFragment() {
    }

    /** The fragment's map; made on first use, never null once the fragment is attached. */
    public GoogleMap getMap() {
        if (map == null) {
            // Unlike SupportMapFragment.getMap, which gives null before the fragment's view
            // exists, this builds the map early from the activity.
            map = new GoogleMap(getActivity());
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(inflater.getContext());
        }
        View v = map.getView();
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        return v;
    }
}
