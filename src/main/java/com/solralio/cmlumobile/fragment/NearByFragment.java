/*
 * Shows places within a chosen radius of the stored user location on a Google map. A seek bar sets
 * the radius from 1 to 10 km. While the bar is dragged, the map is cleared and only a red circle
 * of that radius is redrawn. On release, a DownloadData task queries the local database in Thai or
 * English, following the stored language, and setMarkerOnMap pins the results nearest first, sets
 * a zoom and centres the camera. Tapping a pin's info window looks the place up by its title and
 * opens DetailPlaceActivity with the place's fields as an ordered string list.
 */
package com.solralio.cmlumobile.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.DetailPlaceActivity;
import com.solralio.cmlumobile.model.CurrentLocation;
import com.solralio.cmlumobile.model.Model_CMUL_App;
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.myDBClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own seek bar listener, map-ready callback and info window click listener, so all
 * three share the fields below.
 */
public class NearByFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    CurrentLocation currentLocation;
    myDBClass dbClass;
    GoogleMap gMap;

    // Marker variable
    private Marker marker;
    private ArrayList<Marker> markerList;
    Circle mCircle;
    private MapFragment mapFragment;
    private ArrayList<HashMap<String, String>> arr_current;
    private LocationManager locationManager;
    private static final long MIN_TIME = 400;
    private static final float MIN_DISTANCE = 1000;
    private SeekBar seekBar;
    /**
     * Search radius in km, kept at seek bar progress plus one; DownloadData, the circle radius and
     * the zoom choice all read it.
     */
    private int num_km = 1;
    private TextView txt_km, txt_place_title;
    private ArrayList<String> arr_map;
    private Intent p_page;
    /**
     * strLang is the language the shown data was loaded with; storedLang is the value read on
     * resume and compared against it.
     */
    private String strLang, storedLang;
    private Typeface FontFace;
    private SharedPreferenceApp sharedPreferenceApp;
    /**
     * Each DownloadData run replaces this dialog in onPreExecute, and both its onPostExecute and
     * setMarkerOnMap dismiss it.
     */
    private ProgressDialog dialog;

    View rootview;

    public NearByFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.nearby_fragment, container, false);
        // Found through the hosting activity's fragment manager, not this fragment's own, and must
        // be set before byWidget requests the map from it.
        mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
        // byWidget must run first: setEvent needs seekBar, and chkLangApp needs txt_place_title
        // and dbClass because it starts the first data load.
        byWidget();
        setEvent();
        chkLangApp();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView already set strLang, so a first resume with the same setting starts no
        // second load; only a language changed while away reloads.
        chkLangChanged();
        Model_CMUL_App.getInstance().trackScreenView("Nearby Android");
    }

    private void setEvent() {
        seekBar.setOnSeekBarChangeListener(this);
        // Progress runs 0..9 and every reader adds one, so the radius is always 1..10 km. Until
        // the bar is first moved, num_km keeps its default of 1, the bar's first position.
        seekBar.setMax(9);
    }

    private void byWidget() {
        seekBar = (SeekBar) rootview.findViewById(R.id.seekBar);
        txt_km = (TextView) rootview.findViewById(R.id.txt_km);
        txt_place_title = (TextView) rootview.findViewById(R.id.txt_place_title);
        // Init Font Form
        FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
        // getMapAsync later calls onMapReady, while getMap fills gMap at once for the seek bar and
        // marker code.
        mapFragment.getMapAsync(this);
        gMap = mapFragment.getMap();
        txt_km.setTypeface(FontFace, Typeface.BOLD);

        // Init DBclass and declare ArrayList
        dbClass = new myDBClass(getActivity());
        markerList = new ArrayList<>();
        arr_map = new ArrayList<>();
        arr_current = new ArrayList<>();
        currentLocation = new CurrentLocation(getActivity());
    }

    private void chkLangChanged() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        storedLang = sharedPreferenceApp.getDataLang();
        if (!storedLang.equals(strLang)) {
            chkLangApp();
        }
    }

    private void chkLangApp() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        strLang = sharedPreferenceApp.getDataLang();

        // Any value other than "TH" falls back to English.
        if (strLang.equals("TH")) {
            langTh();
        } else {
            langEn();
        }
    }

    private void langTh() {
        txt_place_title.setText(getResources().getString(R.string.nearbyth));
        getDataTH();
    }

    private void langEn() {
        txt_place_title.setText(getResources().getString(R.string.nearby));
        getDataEN();
    }

    private void getDataTH() {
        // Both language paths load the same way; DownloadData picks the Thai or English query from
        // strLang.
        getDataToMap(num_km);
    }

    private void getDataEN() {
        getDataToMap(num_km);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: progress 4 gives num_km 5, the label "5 Km." and a 5000 m circle. This fires on
        // every step of a drag, so it only redraws the circle; loading waits for
        // onStopTrackingTouch.
        num_km = (progress + 1);
        txt_km.setText((progress + 1) + " Km.");
        setCircleCurrent();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pins vanish when a drag starts and return only after the new query that runs on release.
        gMap.clear();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reads the final progress again instead of relying on the last onProgressChanged value.
        num_km = seekBar.getProgress() + 1;
        getDataToMap(num_km);
    }

    public void setCircleCurrent() {
        // The circle centre comes from the "user_profile" preferences, not from the
        // currentLocation used in onMapReady.
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        // Clearing first keeps a single circle on the map as the bar moves, and also drops any
        // pins.
        gMap.clear();
        // Option Circle
        int strokeColor = Color.RED;
        // An ARGB value, giving a translucent red fill inside the solid red outline.
        int shadeColor = 0x40ff0000;

        try {
            // The radius is in metres, hence num_km times 1000; for example, 3 km gives 3000.
            CircleOptions circleOptions = new CircleOptions()
                    .center(new LatLng(sharedPreferenceApp.getLocationLat(), sharedPreferenceApp.getLocationLng()))
                    .radius(num_km * 1000)
                    .strokeColor(strokeColor)
                    .fillColor(shadeColor)
                    .strokeWidth(5);
            mCircle = gMap.addCircle(circleOptions);
        } catch (NullPointerException e) {
            // A NullPointerException while building or adding the circle is only logged, and no
            // circle is drawn.
            e.printStackTrace();
        }
    }

    private void getDataToMap(int num) {
        // Runs the query off the main thread; DownloadData shows the dialog first and hands the
        // results to setMarkerOnMap.
        new DownloadData().execute(num);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Starting view: the device's current location at a wide zoom of 5, before any pins are
        // placed.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLat(),
                currentLocation.getLng()), 5));

        // The adapter is set on the map passed in, while zoom controls and the click listener go
        // through the gMap field from byWidget.
        googleMap.setInfoWindowAdapter(new infoAdapter(getActivity().getLayoutInflater()));
        gMap.getUiSettings().setZoomControlsEnabled(true);
        gMap.setOnInfoWindowClickListener(this);
    }

    private void setMarkerOnMap (ArrayList<HashMap<String, String>> arr_data) {
        // A place_type with no case gets pin_default.
        int icon = R.drawable.pin_default;
        /*
            Set Sort Data from distance
         */
        Collections.sort(arr_data, new ArrComparator("distance"));
        // arr_data was just sorted ascending by "distance", so the loop adds the nearest places
        // first.
        for (int i = 0; i < arr_data.size(); i++) {
            // Caps the pins at the first 1001 entries (i from 0 to 1000), which after sorting are
            // the nearest.
            if (i <= 1000) {
                // A place_type of "4", "7" or any other unlisted value falls to pin_default; a
                // null place_type throws NullPointerException.
                switch (arr_data.get(i).get("place_type")) {
                    case "1" :
                        icon = R.drawable.pin1;
                        break;
                    case "2" :
                        icon = R.drawable.pin2;
                        break;
                    case "3" :
                        icon = R.drawable.pin3;
                        break;
                    case "5" :
                        icon = R.drawable.pin5;
                        break;
                    case "6" :
                        icon = R.drawable.pin6;
                        break;
                    case "8" :
                        icon = R.drawable.pin8;
                        break;
                    case "9" :
                        icon = R.drawable.pin9;
                        break;
                    default :
                        icon = R.drawable.pin_default;
                        break;
                }

                // Coordinates come from the "latittude" and "longtitude" keys as spelled, parsed
                // as doubles. The title is place_name, which onInfoWindowClick later uses as the
                // lookup key.
                marker = gMap.addMarker(new MarkerOptions()
                        .position
                                (
                                        new LatLng(
                                                Double.parseDouble(arr_data.get(i).get("latittude")),
                                                Double.parseDouble(arr_data.get(i).get("longtitude"))
                                        )
                                )
                        .icon(BitmapDescriptorFactory.fromResource(icon))
                        .title(arr_data.get(i).get("place_name"))
                );

                // markerList only gains entries here; gMap.clear removes pins from the map but not
                // from this list.
                markerList.add(marker);
            }
        }

        /**
         * Set current place camera
         */
        try {
            // One zoom level per radius band: 1 km → 14, 2-3 → 13, 4-6 → 12, 7-10 → 11.
            switch (num_km) {
                case 1:
                    gMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                    break;
                case 2:
                case 3:
                    gMap.moveCamera(CameraUpdateFactory.zoomTo(13));
                    break;
                case 4:
                case 5:
                case 6:
                    gMap.moveCamera(CameraUpdateFactory.zoomTo(12));
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                    gMap.moveCamera(CameraUpdateFactory.zoomTo(11));
                    break;
            }

            // Zoom is set first with moveCamera, then the camera pans to the stored user location;
            // for example, num_km 5 ends at zoom 12 centred on that point.
            sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
            gMap.animateCamera(CameraUpdateFactory.newLatLng(
                    new LatLng(sharedPreferenceApp.getLocationLat(), sharedPreferenceApp.getLocationLng())
            ));

        } catch (Exception e) {
            // A failure in zooming or panning is only logged, so the dialog below is still
            // dismissed.
            e.printStackTrace();
        }
        // DownloadData.onPostExecute has already dismissed this dialog before calling this method.
        dialog.dismiss();
    }

    //InfoMap Adapter
    public class infoAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * Inflater from the hosting activity, used each time a window's contents are built.
         */
        LayoutInflater inflater = null;
        private TextView textViewTitle;

        public infoAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the map's default window frame and makes the map call
            // getInfoContents for the inside.
            return null;
        }

        @Override
        public android.view.View getInfoContents(final Marker marker) {
            // A new view is inflated for each marker shown, and the font is loaded again from
            // assets each time.
            View v = inflater.inflate(R.layout.infoadapter, null);
            if (marker != null) {

                textViewTitle = (TextView) v.findViewById(R.id.textViewTitle);
                Typeface FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
                textViewTitle.setTypeface(FontFace);
                textViewTitle.setText(marker.getTitle());

                textViewTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getActivity(), textViewTitle.getText(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return v;
        }
    }

    @Override
    public void onInfoWindowClick(final Marker marker) {
        // Looks the place up off the main thread by the tapped pin's title, in the current
        // language.
        AsyncTask<String, Integer, HashMap<String, String>> asyncTask = new AsyncTask<String, Integer, HashMap<String, String>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(HashMap<String, String> stringStringHashMap) {
                // An empty map opens nothing.
                if (!stringStringHashMap.isEmpty()) {
                    setDataMap(stringStringHashMap);
                }
            }

            @Override
            protected HashMap<String, String> doInBackground(String... strings) {
                // These two-argument overloads return one place as a map, unlike the radius query
                // in DownloadData, which returns a list.
                HashMap<String, String> hashData = strLang.equals("TH") ?
                        dbClass.SelectAllPlaceNameTH(strings[0], "1") : dbClass.SelectAllPlaceNameEN(strings[0], "1");
                return hashData;
            }
        };

        // The title is the place_name set in setMarkerOnMap.
        asyncTask.execute(marker.getTitle());
    }

    private void setDataMap (HashMap<String, String> hashMap) {
        // arr_map is reused across taps, so it is cleared before the 23 fields are added.
        arr_map.clear();

        // The list carries no keys, so a field is known only by its position; a key missing from
        // the map adds null in its slot.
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
        // The list goes to DetailPlaceActivity as the "arrData" extra.
        p_page.putStringArrayListExtra("arrData", arr_map);
        startActivity(p_page);
    }

    class DownloadData extends AsyncTask<Integer, Integer, ArrayList<HashMap<String, String>>> {
        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so it blocks input until onPostExecute dismisses it.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.status_loading_en));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> hashMaps) {
            dialog.dismiss();
            // A null result adds no pins.
            if (hashMaps != null) {
                Log.i("Chk size dataNearBy", "" + hashMaps.size());
                setMarkerOnMap(hashMaps);
            }
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(Integer... params) {
            // strLang picks the Thai or English query; params[0] is the radius in km.
            return strLang.equals("TH") ?
                    dbClass.SelectAllPlaceNameTH(params[0]) : dbClass.SelectAllPlaceNameEN(params[0]);
        }
    }

    /**
     * Orders place maps ascending by the numeric string value stored under key.
     */
    class ArrComparator implements Comparator<Map<String, String>> {
        private final String key;

        public ArrComparator(String key) {
            super();
            this.key = key;
        }

        @Override
        public int compare(Map<String, String> l, Map<String, String> r) {
            // Values are parsed on every comparison; for example, "0.8" sorts before "2.5", while
            // a missing or non-numeric value throws and stops the sort.
            double like1 = Double.parseDouble(l.get(key));
            double like2 = Double.parseDouble(r.get(key));

            return Double.compare(like1, like2);
        }
    }
}
