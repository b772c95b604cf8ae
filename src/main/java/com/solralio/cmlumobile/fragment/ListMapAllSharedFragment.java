/*
 * Shows a list of shared waypoints on a map: it reads a JSON array from the host activity's
 * intent, drops a typed pin for each waypoint and asks for a walking route between each
 * neighbouring pair, drawing every returned route as a red line. Tapping a pin's info window
 * either opens turn-by-turn navigation to that pin or loads the place from the local database in
 * the background and opens the detail screen. The parsed waypoints and the added markers are kept
 * in the same index order, and the info window click depends on that. onCreateView must create the
 * collections before the intent data is parsed, while the info window handlers are only installed
 * once the map reports ready.
 */
package com.solralio.cmlumobile.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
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
import org.json.JSONObject;

public class ListMapAllSharedFragment extends Fragment implements View.OnClickListener,
        OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener,
        RoutingListener, GoogleMap.OnInfoWindowClickListener {

    View rootview;
    GoogleMap gMap;
    Marker marker;
    /**
     * Taken from the activity's own fragment manager by the R.id.map id, not from this fragment's
     * child manager.
     */
    private MapFragment mapFragment;

    private ArrayList<String> placeData;
    List<Marker> markerList;

    private CurrentLocation currentLocation;

    /**
     * Reused for each detail request; it is cleared and refilled with one place's fields before
     * each launch.
     */
    private ArrayList<String> arr_map;

    private Intent p_page;

    private myDBClass dbClass;
    private ProgressDialog dialog;

    private SharedPreferenceApp sharedPreferenceApp;
    private String strLang;

    String data_json;
    /**
     * One map per parsed waypoint with keys pl_id, title, lat, lng and types; index i matches
     * markerList index i.
     */
    ArrayList<HashMap<String, String>> arr_mark;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lifts every StrictMode thread check on the calling thread, so disk or network work done
        // on the main thread is not reported or penalized.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The returned language value is not used here; each resume only rebuilds the preference
        // wrapper for "langApp".
        chkLangApp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.list_map_all_place_fragment, container, false);
        mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
        gMap = mapFragment.getMap();
        // Starts the camera at the coordinates stored in string resources at zoom 7;
        // setMarkerOnMap later refits it to the pins.
        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(Double.parseDouble(getResources().getString(R.string.lat_th)),
                        Double.parseDouble(getResources().getString(R.string.lng_th))), 7));
        // byWidget must run before getDataIntent, because parsing adds to arr_mark and markerList,
        // which byWidget creates.
        byWidget();
        setEvent();
        getDataIntent();
        return rootview;
    }

    private String chkLangApp() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(),"langApp");
        return sharedPreferenceApp.getDataLang();
    }

    private void getDataIntent() {
        // Expects the host activity's intent to carry a JSON array string under "arr_json".
        data_json = getActivity().getIntent().getExtras().getString("arr_json");
        convertJson(data_json);
    }

    private void convertJson(String data_json) {
        try {
            // Each element needs pl_id, wp_name, type_id and wp_latlng given as "lat,lng", with
            // latitude first.
            JSONArray array = new JSONArray(data_json);
            int count = array.length();
            for (int i = 0; i < array.length(); i++) {
                JSONObject waypoint = array.getJSONObject(i);
                HashMap<String, String> hashMap = new HashMap<String, String>();
                String[] latlng = waypoint.getString("wp_latlng").split(",");
                hashMap.put("pl_id", waypoint.getString("pl_id"));
                hashMap.put("title", waypoint.getString("wp_name"));
                hashMap.put("lat", latlng[0]);
                hashMap.put("lng", latlng[1]);
                hashMap.put("types", waypoint.getString("type_id"));
                arr_mark.add(hashMap);
                Log.i("Chk xxx", waypoint.getString("pl_id"));

                // Routes link neighbours only: with 3 waypoints two walking requests go out, 0 to
                // 1 and 1 to 2, and each result arrives separately in onRoutingSuccess.
                if (i + 1 < count) {
                    JSONObject current = array.getJSONObject(i);
                    JSONObject next = array.getJSONObject(i + 1);

                    String[] latlng1 = current.getString("wp_latlng").split(",");
                    String[] latlng2 = next.getString("wp_latlng").split(",");
                    Routing routing = new Routing(AbstractRouting.TravelMode.WALKING);
                    routing.registerListener(this);
                    routing.execute(new LatLng(Double.parseDouble(latlng1[0]), Double.parseDouble(latlng1[1])),
                            new LatLng(Double.parseDouble(latlng2[0]), Double.parseDouble(latlng2[1])));
                }
            }
        } catch (JSONException e) {
            // A bad element ends the loop there, but the waypoints parsed before it still get
            // pins, because setMarkerOnMap runs after the catch.
            e.printStackTrace();
        }
        setMarkerOnMap();
    }

    private void setEvent() {
        mapFragment.getMapAsync(this);
    }

    private void setMarkerOnMap() {
        int icon = R.drawable.pin_default;

        try {
            for (int i = 0; i < arr_mark.size(); i++) {
                // Maps type_id to a pin image; "12" shares pin5 with "5", and any value not listed
                // gets pin_default.
                switch (arr_mark.get(i).get("types")) {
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
                    default:
                        icon = R.drawable.pin_default;
                        break;
                }

                marker = gMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(arr_mark.get(i).get("lat")),
                                Double.parseDouble(arr_mark.get(i).get("lng"))))
                        .icon(BitmapDescriptorFactory.fromResource(icon))
                        .title(arr_mark.get(i).get("title")));
                // Appending here keeps markerList in the same order as arr_mark, which
                // onInfoWindowClick uses to find the place id.
                markerList.add(marker);
            }

            /** Set zoom auto**/
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            for (Marker m : markerList) {
                b.include(m.getPosition());
            }
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(b.build(), 700, 700, 100);
            gMap.moveCamera(cu);
        }catch (IllegalStateException e){
            Log.e("Error Illegal mapShare",e.getMessage());
        }
    }

    private void byWidget() {
        placeData = new ArrayList<String>();
        currentLocation = new CurrentLocation(getActivity());
        markerList = new ArrayList<Marker>();

        arr_mark = new ArrayList<HashMap<String, String>>();

        dbClass = new myDBClass(getActivity());
        arr_map = new ArrayList<String>();
    }

    private void setText() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMyLocationEnabled(true);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        gMap.setInfoWindowAdapter(new infoAdapter(getActivity().getLayoutInflater()));
        gMap.setOnInfoWindowClickListener(this);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Log.i("ccccc", "Clickkkkkk");
        // "0" is the fallback when the tapped marker is not in markerList.
        String txt_id = "0";
        // markerList holds the pins in arr_mark's order, so the tapped pin finds its own entry
        // even when places share a name.
        int index = markerList.indexOf(marker);
        if (index >= 0) {
            txt_id = arr_mark.get(index).get("pl_id").toString();
        }

        // Places not known to the local database get navigation to the pin's coordinates instead
        // of a detail screen.
        if (!dbClass.chkAllPlace(txt_id)) {
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" +
                    marker.getPosition().latitude + "," + marker.getPosition().longitude);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Pins the intent to the Maps app package, so no other app is offered to handle it.
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        } else {
            // Runs the database lookup off the main thread, behind a progress dialog that cannot
            // be cancelled and is dismissed in onPostExecute.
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
                    // An empty result shows a short toast instead of opening the detail screen.
                    if (!hashMaps.isEmpty()) {
                        setDataMap(hashMaps);
                    } else {
                        Toast.makeText(getActivity(), "ไม่พบข้อมูล", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }

                @Override
                protected HashMap<String, String> doInBackground(String... params) {
                    return dbClass.SelectAllPlaceID(params[0], "1");
                }
            }.execute(txt_id);
        }
    }

    private void setDataMap(HashMap<String, String> hashMap) {
        // The list is positional: 23 values in a fixed order, so reordering these lines changes
        // which index each field sits at for whatever reads "arrData". The keys, including
        // "latittude" and "longtitude", must match the ones in the database result exactly, or a
        // null is added in that slot.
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
    public void onRoutingSuccess(PolylineOptions mPolyOptions, Route route) {
        // Builds a fresh line instead of using mPolyOptions, so only the points of the returned
        // route are kept.
        PolylineOptions polyOptions = new PolylineOptions();
        polyOptions.color(Color.RED);
        try{
            // Width 8 for the "phone" screen type and 4 for anything else.
            switch(getResources().getString(R.string.screen_type)) {
                case "phone":
                    polyOptions.width(8);
                    break;
                case "7-inch-tablet":
                    polyOptions.width(4);
                    break;
                default:
                    polyOptions.width(4);
                    break;
            }
        }catch(IllegalStateException e){
            e.printStackTrace();
            polyOptions.width(4);
        }catch(NullPointerException e){
            e.printStackTrace();
            polyOptions.width(4);
        }

        polyOptions.addAll(mPolyOptions.getPoints());
        // Each neighbouring pair adds its own line, so a route over n waypoints appears as n - 1
        // separate segments.
        gMap.addPolyline(polyOptions);
    }

    /**
     * Supplies only the inner contents of the info window and keeps the map's default frame.
     */
    public class infoAdapter implements GoogleMap.InfoWindowAdapter {

        LayoutInflater inflater = null;
        private TextView textViewTitle;

        public infoAdapter(LayoutInflater inflater){
            this.inflater = inflater;
        }

        @Override
        public View getInfoWindow(Marker marker){
            // Returning null here makes the map call getInfoContents and wrap its view in the
            // default window.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker){
            // Inflates a new view and loads the font from assets on every call, so each opened
            // window gets fresh views.
            View v = inflater.inflate(R.layout.infoadapter, null);

            if (marker != null) {
                textViewTitle = (TextView)v.findViewById(R.id.textViewTitle);

                Typeface FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
                textViewTitle.setTypeface(FontFace);

                // The title set from the waypoint's wp_name in setMarkerOnMap is what appears
                // here.
                textViewTitle.setText(marker.getTitle());
                textViewTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getActivity(), textViewTitle.getText(),Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return v;
        }
    }
}
