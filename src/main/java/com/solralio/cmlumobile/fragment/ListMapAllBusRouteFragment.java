/*
 * Reads a JSON array of place ids from the activity's "arr_json" extra and loads each place on its
 * own LoadPlace task. When every task has reported back, it draws one marker per found place, asks
 * for a walking route between each consecutive pair and fits the camera around the markers. chkSet
 * counts the loads still pending, and arr_mark collects the results in the order the tasks finish,
 * which also sets the order of the routes. Tapping an info window looks the place up again by the
 * marker title and opens DetailPlaceActivity with the place's fields as an ordered string list.
 * The language preference chooses the TH or EN database query in both lookups.
 */
package com.solralio.cmlumobile.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.DetailPlaceActivity;
import com.solralio.cmlumobile.model.CurrentLocation;
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.myDBClass;
import com.solralio.cmlumobile.model.route.AbstractRouting;
import com.solralio.cmlumobile.model.route.Route;
import com.solralio.cmlumobile.model.route.Routing;
import com.solralio.cmlumobile.model.route.RoutingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ListMapAllBusRouteFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback,
        GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, RoutingListener, GoogleMap.OnInfoWindowClickListener {
    private CurrentLocation currentLocation;
    private ArrayList<String> placeData;
    /**
     * Progress dialog for the info-window lookup; it is created in that task's onPreExecute and
     * dismissed in its onPostExecute.
     */
    private ProgressDialog dialog;
    private myDBClass dbClass;
    private ArrayList<HashMap<String, String>> arr_place;
    View rootview;
    GoogleMap gMap;
    /**
     * Markers added by setMarkerOnMap, kept so the camera bounds can be built from their
     * positions.
     */
    List<Marker> markerList;
    Marker marker;
    /**
     * Reused for each detail launch and cleared first, so its index layout comes only from
     * setDataMap's order: place_type at 2, place_name at 3, latittude at 12, longtitude at 13.
     */
    private ArrayList<String> arr_map;
    private Intent p_page;
    private SharedPreferenceApp sharedPreferenceApp;
    String data_json;
    /**
     * Number of LoadPlace tasks not yet finished; setMarkerOnMap runs when it drops to zero.
     */
    private int chkSet;
    private MapFragment mapFragment;
    /**
     * Places returned by LoadPlace, in completion order; empty results are never added.
     */
    ArrayList<HashMap<String, String>> arr_mark;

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
        // Looked up through the activity's framework fragment manager, so a fragment with id map
        // must already be held there when this view is created.
        mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
        // setMarkerOnMap and onMapReady both draw through this field rather than through the
        // callback argument.
        gMap = mapFragment.getMap();
        // byWidget must run before getDataIntent, because the tasks that getDataIntent starts add
        // to arr_mark and markerList when they finish.
        byWidget();
        setEvent();
        getDataIntent();
        return rootview;
    }

    private void getDataIntent() {
        // Expects a JSON array string under "arr_json", for example a string holding three ids,
        // which starts three loads.
        data_json = getActivity().getIntent().getExtras().getString("arr_json");
        convertJson(data_json);
    }

    private void convertJson(String data_json) {
        Log.i("cccccData", data_json);
        try {
            JSONArray jsonArray = new JSONArray(data_json);
            // Set before any task starts, so no onPostExecute can reach zero early; an empty array
            // leaves it at 0, starts no task, and markers are never drawn.
            chkSet = jsonArray.length();
            for (int i = 0; i < jsonArray.length(); i++) {
                Log.i("chk arr", jsonArray.getString(i));
                new LoadPlace().execute(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setEvent() {
        mapFragment.getMapAsync(this);
    }

    private String chkLangApp() {
        // Reads the preference on every call; doInBackground treats any value other than "TH" as
        // English.
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        return sharedPreferenceApp.getDataLang();
    }

    /**
     * Called once, from the last finishing LoadPlace, so arr_mark is complete when the loop runs.
     */
    private void setMarkerOnMap() {
        int icon;
        // A place_type with no case gets pin_default.
        icon = R.drawable.pin_default;
        for (int i = 0; i < arr_mark.size(); i++) {
            switch (arr_mark.get(i).get("place_type")) {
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
                    // Type "12" shares the pin5 icon with type "5".
                    icon = R.drawable.pin5;
                    break;
                default:
                    icon = R.drawable.pin_default;
                    break;
            }

            // The title is the place_name, which onInfoWindowClick later uses as the key to look
            // the place up again.
            marker = gMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(arr_mark.get(i).get("latittude")), Double.parseDouble(arr_mark.get(i).get("longtitude"))))
                    .icon(BitmapDescriptorFactory.fromResource(icon))
                    .title(arr_mark.get(i).get("place_name")));

            markerList.add(marker);
            // walking route from this place to the next one
            if (i + 1 < arr_mark.size()) {
                // For n places this sends n-1 route requests; with A, B, C it asks for A to B and
                // B to C, and each result is drawn on its own in onRoutingSuccess.
                Routing routing = new Routing(AbstractRouting.TravelMode.WALKING);
                routing.registerListener(this);
                routing.execute(new LatLng(Double.parseDouble(arr_mark.get(i).get("latittude")), Double.parseDouble(arr_mark.get(i).get("longtitude")))
                        , new LatLng(Double.parseDouble(arr_mark.get(i + 1).get("latittude")), Double.parseDouble(arr_mark.get(i + 1).get("longtitude"))));
            }
        }

        // If every load came back empty, markerList is empty, and build() would throw
        // IllegalStateException because the builder holds no points.
        if (markerList.isEmpty()) {
            return;
        }
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (Marker m : markerList) {
            b.include(m.getPosition());
            Log.i("ccccccc",m.getTitle());
        }
        // Fits all markers into a 700 by 700 pixel area with 100 pixels of padding; because the
        // size is given explicitly, the update does not depend on the map view having been laid
        // out.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(b.build(), 700, 700, 100);
        gMap.moveCamera(cu);
    }

    private void byWidget() {
        arr_map = new ArrayList<>();
        placeData = new ArrayList<>();
        currentLocation = new CurrentLocation(getActivity());
        markerList = new ArrayList<>();
        dbClass = new myDBClass(getActivity());
        arr_place = new ArrayList<>();
        arr_mark = new ArrayList<>();
    }

    private void setText() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Starts at the coordinates in the lat_th and lng_th resources at zoom 1; setMarkerOnMap
        // later replaces this view with the marker bounds.
        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(getResources().getString(R.string.lat_th)), Double.parseDouble(getResources().getString(R.string.lng_th))), 1));
        googleMap.setMyLocationEnabled(true);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setInfoWindowAdapter(new infoAdapter(getActivity().getLayoutInflater()));
        gMap.setOnInfoWindowClickListener(this);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Looks the place up by marker title off the main thread, with a non-cancelable dialog
        // shown during the query.
        new AsyncTask<String, Integer, HashMap<String, String>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage(getResources().getString(R.string.status_loading_en));
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            protected void onPostExecute(HashMap<String, String> hashMaps) {
                // An empty result shows a short toast instead of opening the detail screen; the
                // dialog is dismissed in both cases.
                if (!hashMaps.isEmpty()) {
                    setDataMap(hashMaps);
                } else {
                    Toast.makeText(getActivity(), "ไม่พบข้อมูล", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }

            @Override
            protected HashMap<String, String> doInBackground(String... params) {
                return
                        chkLangApp().equals("TH") ?
                                dbClass.SelectAllPlaceNameTH(params[0], "1")
                                : dbClass.SelectAllPlaceNameEN(params[0], "1");
            }
        }.execute(marker.getTitle());
    }

    private void setDataMap(HashMap<String, String> hashMap) {
        // Fields are appended in a fixed order, so a missing key puts null at that index and does
        // not shift the later entries.
        arr_map.clear();
        arr_map.add(hashMap.get("id"));
        arr_map.add(hashMap.get("tags"));
        arr_map.add(hashMap.get("place_type"));
        arr_map.add(hashMap.get("place_name"));
        arr_map.add(hashMap.get("province_id"));
        arr_map.add(hashMap.get("place_detail"));
        arr_map.add(hashMap.get("address"));
        arr_map.add(hashMap.get("place_telephone"));
        arr_map.add(hashMap.get("place_website"));
        arr_map.add(hashMap.get("place_facebook"));
        arr_map.add(hashMap.get("place_twitter"));
        arr_map.add(hashMap.get("place_vdo"));
        arr_map.add(hashMap.get("latittude"));
        arr_map.add(hashMap.get("longtitude"));
        arr_map.add(hashMap.get("place_opening_day"));
        arr_map.add(hashMap.get("place_opening_time"));
        arr_map.add(hashMap.get("place_budget"));
        arr_map.add(hashMap.get("place_img_m"));
        arr_map.add(hashMap.get("place_img_l"));
        arr_map.add(hashMap.get("car_rental"));
        arr_map.add(hashMap.get("travel_agent"));
        arr_map.add(hashMap.get("customer"));
        arr_map.add(hashMap.get("place_gallery"));
        p_page = new Intent(getActivity(), DetailPlaceActivity.class);
        p_page.putStringArrayListExtra("arrData", arr_map);
        startActivity(p_page);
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
        // Builds a new polyline that takes only the points from the routing result and draws them
        // in red.
        PolylineOptions polyOptions = new PolylineOptions();
        polyOptions.color(Color.RED);
        try {
            // Width comes from the screen_type resource: "phone" gives 8 and any other value gives
            // 4.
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
     * Returning null from getInfoWindow keeps the default window frame and fills it with the view
     * from getInfoContents.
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

    /**
     * One task per place id; its background step queries the database in the current language and
     * its result goes to arr_mark.
     */
    class LoadPlace extends AsyncTask<String, Integer, HashMap<String, String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(HashMap<String, String> data) {
            Log.i("CCCCCCCCCCCCCCCCCCCCCC", data.size()+"");
            // markers are drawn once every pending place load has finished
            --chkSet;
            if (!data.isEmpty())arr_mark.add(data);
            if (chkSet==0)setMarkerOnMap();
        }

        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            return
                    chkLangApp().equals("TH") ?
                            dbClass.SelectAllPlaceIdTH(params[0])
                            : dbClass.SelectAllPlaceIdEN(params[0]);
        }
    }
}
