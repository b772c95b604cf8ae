/*
 * Shows one place, taken from the "arr_data" string-list extra, on the map, with a marker, a
 * walking route from the device's current location and a camera fitted to both points. Control
 * goes from onCreateView to getMapAsync, then to onMapReady, which calls setMarkerOnMap; that
 * method starts the Routing request, whose result is drawn in onRoutingSuccess. The list is read
 * by position: index 2 is the place type, 3 the name, 12 the latitude and 13 the longitude.
 * Tapping the marker's info window sends a navigation intent for the marker's position.
 */
package com.solralio.cmlumobile.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.model.CurrentLocation;
import com.solralio.cmlumobile.model.route.AbstractRouting;
import com.solralio.cmlumobile.model.route.Route;
import com.solralio.cmlumobile.model.route.Routing;
import com.solralio.cmlumobile.model.route.RoutingListener;

import java.util.ArrayList;

public class ListMapAllPlaceFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback,
        GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, RoutingListener, GoogleMap.OnInfoWindowClickListener {
    private CurrentLocation currentLocation;
    /**
     * Positional place fields; setMarkerOnMap reads indexes 2, 3, 12 and 13, so the list needs at
     * least 14 entries.
     */
    private ArrayList<String> placeData;
    View rootview;
    TextView txt_place_title;
    private Typeface FontFace;
    /**
     * Set in onMapReady; onRoutingSuccess draws on it, so a route can only be drawn after
     * onMapReady has stored the map.
     */
    GoogleMap gMap;
    MapView mMap;
    ImageView img_btn_list;
    private MapFragment mapFragment;
    String myInt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the main thread do disk and network access without StrictMode penalties on versions
        // above Gingerbread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.list_map_all_place_fragment, container, false);
        // Looked up through the activity's framework fragment manager, so the map fragment must be
        // held there under id map.
        mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
        byWidget();
        // Replaces the empty list made in byWidget, so it must run after it, and before
        // getMapAsync delivers onMapReady, which reads placeData.
        getDataIntent();
        setEvent();
        return rootview;
    }

    private void getDataIntent() {
        // Expects a string list under "arr_data" laid out by index, as described for placeData.
        placeData = getActivity().getIntent().getExtras().getStringArrayList("arr_data");
    }

    private void setEvent() {
        mapFragment.getMapAsync(this);
    }

    private void setMarkerOnMap(GoogleMap googleMap) {
        int icon = R.drawable.pin_default;
        // There is no default branch, so any other type keeps pin_default; type "12" shares pin5
        // with type "5".
        switch (placeData.get(2)) {
            case "1":
                icon = R.drawable.pin1;
                break;
            case "2":
                icon = R.drawable.pin2;
                break;
            case "3":
                icon = R.drawable.pin3;
                break;
            case "5":
                icon = R.drawable.pin5;
                break;
            case "6":
                icon = R.drawable.pin6;
                break;
            case "8":
                icon = R.drawable.pin8;
                break;
            case "9":
                icon = R.drawable.pin9;
                break;
            case "12":
                icon = R.drawable.pin5;
                break;
        }
        Log.i("CHk ",placeData.get(12)+" "+placeData.get(3)+" "+placeData.get(13));
        googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(Double.parseDouble(placeData.get(12)), Double.parseDouble(placeData.get(13))))
                .icon(BitmapDescriptorFactory.fromResource(icon))
                .title(placeData.get(3)));


        // fit both the place and the current location on screen
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        // Both the place and the current location are included, so the user and the destination
        // are on screen together.
        b.include(new LatLng(Double.parseDouble(placeData.get(12)), Double.parseDouble(placeData.get(13))));
        b.include(new LatLng(currentLocation.getLat(), currentLocation.getLng()));
        // Fits the two points into an 800 by 800 pixel area with 100 pixels of padding; the
        // explicit size keeps the update independent of the view's layout.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(b.build(), 800, 800, 100);
        googleMap.moveCamera(cu);

        // Requests a walking route from the current location to the place; the result comes back
        // through onRoutingSuccess.
        Routing routing = new Routing(AbstractRouting.TravelMode.WALKING);
        routing.registerListener(this);
        routing.execute(new LatLng(currentLocation.getLat(), currentLocation.getLng())
                , new LatLng(Double.parseDouble(placeData.get(12)), Double.parseDouble(placeData.get(13))));



        googleMap.setOnInfoWindowClickListener(this);
    }

    private void byWidget() {
        placeData = new ArrayList<>();
        currentLocation = new CurrentLocation(getActivity());

    }

    private void setText() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before setMarkerOnMap starts routing, so gMap is set by the time onRoutingSuccess
        // draws on it.
        gMap = googleMap;
        // Starts at the lat_th and lng_th resource coordinates at zoom 1; setMarkerOnMap replaces
        // this view with the fitted bounds in the same call.
        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(getResources().getString(R.string.lat_th)), Double.parseDouble(getResources().getString(R.string.lng_th))), 1));
        googleMap.setMyLocationEnabled(true);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setInfoWindowAdapter(new infoAdapter(getActivity().getLayoutInflater()));
        setMarkerOnMap(googleMap);
        googleMap.setOnInfoWindowClickListener(this);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Builds a navigation URI from the marker position, for example
        // "google.navigation:q=13.75,100.5", and limits the intent to the maps package.
        Uri gmmIntentUri = Uri.parse("google.navigation:q="+marker.getPosition().latitude+","+marker.getPosition().longitude);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    @Override
    public void onRoutingFailure() {

    }

    @Override
    public void onRoutingStart() {

    }

    @Override
    public void onRoutingSuccess(com.google.android.gms.maps.model.PolylineOptions mPolyOptions, Route route) {
        // Copies only the points from the routing result into a new red polyline.
        PolylineOptions polyOptions = new PolylineOptions();
        polyOptions.color(Color.RED);
        try {
            // The screen_type resource gives width 8 for "phone" and 4 for any other value.
            switch (getResources().getString(R.string.screen_type)) {
                case "phone":
                    polyOptions.width(8);
                    break;
                case "7-inch-tablet":
                    polyOptions.width(4);
                    break;
                default:
                    polyOptions.width(4);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            polyOptions.width(4);
        } catch (NullPointerException e) {
            e.printStackTrace();
            polyOptions.width(4);
        }
        polyOptions.addAll(mPolyOptions.getPoints());
        gMap.addPolyline(polyOptions);
    }

    /**
     * Returning null from getInfoWindow keeps the default window frame, which is filled with the
     * view built by getInfoContents.
     */
    public class infoAdapter implements GoogleMap.InfoWindowAdapter {
        LayoutInflater inflater = null;
        private TextView textViewTitle;

        public infoAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // A new view is inflated, and the font is loaded from assets, every time an info
            // window is shown.
            View v = inflater.inflate(R.layout.infoadapter, null);
            if (marker != null) {
                textViewTitle = (TextView) v.findViewById(R.id.textViewTitle);
                Typeface FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
                textViewTitle.setTypeface(FontFace);
                textViewTitle.setText(marker.getTitle());
                textViewTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getActivity(), textViewTitle.getText(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return v;
        }
    }
}
