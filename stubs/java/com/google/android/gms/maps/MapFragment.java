// Plain stand-in for the Google Maps Android API (com.google.android.gms.maps), which no registry
// serves and which needs Google Play services. The map's view lists each marker's title as a row; a tap on a row opens that marker's info
// window and then calls the info-window click listener.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class MapFragment extends Fragment {

    private GoogleMap map;

    public MapFragment() {
    }

    public GoogleMap getMap() {
        // Built on the first call even before onCreateView, unlike the real getMap, which then
        // returns null.
        if (map == null) {
            map = new GoogleMap(getActivity());
        }
        return map;
    }

    /** As with the real map, the callback comes later, from the main thread's queue. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        final GoogleMap googleMap = getMap();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(googleMap);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(getMap().getView());
        return scrollView;
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup) getMap().getView().getParent()).removeView(getMap().getView());
        super.onDestroyView();
    }
}
