/*
 * Shows a list of places on a map as pins joined by walking routes, and opens a detail screen when
 * a pin's info window is tapped. onCreateView takes the map from the activity, centres it, creates
 * the empty lists, registers the map-ready callback, and then reads a JSON array from the
 * activity's intent. convertJson turns each place into a title, position and type map in arr_mark
 * and asks for one walking route for each neighbouring pair. setMarkerOnMap then pins every entry
 * and fits the camera around them. Each route that comes back is drawn in red, and a tapped info
 * window looks up its place by title in the local database on a background task before starting
 * DetailPlaceActivity.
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
import org.json.JSONObject;

/**
 * Listens to its own map, route and info-window events; click, map-click, long-click, routing
 * start and routing failure are implemented with empty bodies.
 */
public class ListMapAllVisitorFragment extends Fragment implements View.OnClickListener,OnMapReadyCallback,GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener,RoutingListener,GoogleMap.OnInfoWindowClickListener {

    View rootview;
    private SharedPreferenceApp sharedPreferenceApp;
    GoogleMap gMap;
    private MapFragment mapFragment;
    private CurrentLocation currentLocation;
    /**
     * Every marker added by setMarkerOnMap, kept so the camera bounds can be built from their
     * positions.
     */
    List<Marker> markerList;
    Marker marker;
    private myDBClass dbClass;
    /**
     * One map per JSON place with keys title, lat, lng and types, all held as strings and parsed
     * to doubles only when a marker is built.
     */
    ArrayList<HashMap<String, String>> arr_mark;
    String data_json;
    /**
     * arr_map is reused for every info-window tap and holds the detail fields by position;
     * placeData is only created here.
     */
    private ArrayList<String> arr_map,placeData;
    private Intent p_page;
    private ProgressDialog dialog;

    public ListMapAllVisitorFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API levels above Gingerbread, the thread policy is replaced with one that permits all
        // operations, so work run on the main thread under this fragment is not flagged by
        // StrictMode.
        if (android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.GINGERBREAD){
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.list_map_all_place_fragment,container,false);
        // The map fragment comes from the activity's framework fragment manager, not from
        // rootview; if no fragment with this id is registered there, the getMap call below throws.
        mapFragment = (MapFragment)getActivity().getFragmentManager().findFragmentById(R.id.map);
        gMap = mapFragment.getMap();
        // Centres on coordinates kept as string resources at zoom 1; both strings must parse as
        // doubles or a NumberFormatException is thrown.
        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(getResources().getString(R.string.lat_th))
        ,Double.parseDouble(getResources().getString(R.string.lng_th))),1));
        // byWidget must run before getDataIntent, because convertJson and setMarkerOnMap add to
        // arr_mark and markerList, which byWidget creates.
        byWidget();
        setEvent();
        getDataIntent();
        return rootview;
    }
    private void getDataIntent(){
        // getExtras() is dereferenced directly, so the hosting activity must be started with
        // extras that include "arr_json".
        data_json = getActivity().getIntent().getExtras().getString("arr_json");
        convertJson(data_json);
    }

    private void convertJson(String data_json){
        try {

            // Retrives the data of the json
            JSONArray array = new JSONArray(data_json);
            // count is used to decide whether a following place exists to route to.
            int count = array.length();
            Log.i("Size Arr",""+array.length());
            for(int i=0;i<array.length();i++){
                JSONObject place = array.getJSONObject(i);

                // Add data form object to hash
                HashMap<String, String> hash = new HashMap<>();

                // The title is picked by the stored app language: "TH" uses "title" and any other
                // value uses "title_en", so marker titles match the language later used for the
                // database lookup.
                if(chkLangApp().equals("TH")) { // Check Lang TH or EN
                    hash.put("title", place.getString("title"));
                }else{
                    hash.put("title", place.getString("title_en"));
                }
                hash.put("lat", place.getString("latitude"));
                // The JSON key is spelled "longtitude", and the code reads it under that name in
                // both the marker data and the route points.
                hash.put("lng", place.getString("longtitude"));
                hash.put("types", place.getString("typeid"));

                // Add hash to arr_mark array
               arr_mark.add(hash);
                Log.i("Chk xxx",hash.get("title"));
                // Route from this place to the next one, if any
                if(i+1 <count){
                    JSONObject currentAry = array.getJSONObject(i);
                    JSONObject nextAry = array.getJSONObject(i+1);
                    Routing routing = new Routing(AbstractRouting.TravelMode.WALKING);
                    routing.registerListener(this);
                    routing.execute(new LatLng(Double.parseDouble(currentAry.getString("latitude")), Double.parseDouble(currentAry.getString("longtitude"))),
                            new LatLng(Double.parseDouble(nextAry.getString("latitude")), Double.parseDouble(nextAry.getString("longtitude"))));

                }


            }

        }catch(JSONException e){
            e.printStackTrace();
        }
        setMarkerOnMap();
    }



    private void setEvent(){

        mapFragment.getMapAsync(this);
    }

    private String chkLangApp(){
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(),"langApp");
        return sharedPreferenceApp.getDataLang();

    }
    private void setMarkerOnMap(){

        int icon = R.drawable.pin_default;
        for(int i=0;i<arr_mark.size();i++){

            // The pin is chosen by type id, and the default branch resets icon on every pass so no
            // pin carries over from the previous place. For example, "12" shares pin5 with "5",
            // while "4" or "7" get pin_default.
            switch(arr_mark.get(i).get("types")){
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
            marker = gMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(arr_mark.get(i).get("lat")),
                    Double.parseDouble(arr_mark.get(i).get("lng"))))
                    .icon(BitmapDescriptorFactory.fromResource(icon))
                    .title(arr_mark.get(i).get("title")));

            markerList.add(marker);
        }
        // Fit the camera to all markers; bounds cannot be built without any
        if (markerList.isEmpty()) {
            return;
        }
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (Marker m : markerList) {
            b.include(m.getPosition());
            Log.i("ccccccc", m.getTitle());
        }
        // The bounds are fitted into a 700 by 700 pixel box with 100 pixels of padding, so this
        // call does not depend on the map view's measured size.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(b.build(), 700, 700, 100);
        gMap.moveCamera(cu);
    }
    /**
     * Creates the collections and helpers used by the rest of the fragment; calling it again would
     * discard the markers and places collected so far.
     */
    private void byWidget(){
        arr_map = new ArrayList<String>();
        placeData = new ArrayList<String>();
        currentLocation = new CurrentLocation(getActivity());
        markerList = new ArrayList<Marker>();

        dbClass = new myDBClass(getActivity());
        arr_mark = new ArrayList<HashMap<String, String>>();
    }
    private void setText(){

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // googleMap is the instance handed to this callback, while the adapter and click listener
        // below go through gMap, which onCreateView obtained earlier.
        googleMap.setMyLocationEnabled(true);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        gMap.setInfoWindowAdapter(new infoAdapter(getActivity().getLayoutInflater()));
        gMap.setOnInfoWindowClickListener(this);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
       // The marker title is the lookup key: it is passed to doInBackground as params[0] and
       // matched against place names in the current language, with "1" as the second argument.
       new AsyncTask<String,Integer,HashMap<String,String>>(){

           @Override
           protected void onPreExecute() {
               super.onPreExecute();
               // The dialog cannot be cancelled by the user and is dismissed in onPostExecute on
               // both the found and not-found paths.
               dialog = new ProgressDialog(getActivity());
               dialog.setMessage(getResources().getString(R.string.status_loading_en));
               dialog.setCancelable(false);
               dialog.show();

           }

           @Override
           protected void onPostExecute(HashMap<String, String> hashMaps) {


               // An empty result shows a short toast instead of opening the detail screen.
               if(!hashMaps.isEmpty()){
                   setDataMap(hashMaps);
               }else{
                   Toast.makeText(getActivity(),"ไม่พบข้อมูล",Toast.LENGTH_SHORT).show();
               }
               dialog.dismiss();
           }

           @Override
           protected HashMap<String,String> doInBackground(String... params) {
               return chkLangApp().equals("TH")?dbClass.SelectAllPlaceNameTH(params[0],"1"):dbClass.SelectAllPlaceNameEN(params[0],"1");
           }
       }.execute(marker.getTitle());
    }

    /**
     * The receiving activity gets only an ordered list of strings, so the order of these additions
     * carries the meaning of each value. A key missing from data adds null and keeps later
     * positions in place.
     */
    private void setDataMap(HashMap<String,String> data){
        // Cleared first because arr_map is a field reused across taps; without it, a second tap
        // would append a second record after the first.
        arr_map.clear();
        arr_map.add(data.get("id"));
        arr_map.add(data.get("tags"));
        arr_map.add(data.get("place_type"));
        arr_map.add(data.get("place_name"));
        arr_map.add(data.get("province_id"));
        arr_map.add(data.get("place_detail"));
        arr_map.add(data.get("address"));
        arr_map.add(data.get("place_telephone"));
        arr_map.add(data.get("place_website"));
        arr_map.add(data.get("place_facebook"));
        arr_map.add(data.get("place_twitter"));
        arr_map.add(data.get("place_vdo"));
        // The database key is spelled "latittude" and is read under that name.
        arr_map.add(data.get("latittude"));
        arr_map.add(data.get("longtitude"));
        arr_map.add(data.get("place_opening_day"));
        arr_map.add(data.get("place_opening_time"));
        arr_map.add(data.get("place_budget"));
        arr_map.add(data.get("place_img_m"));
        arr_map.add(data.get("place_img_l"));
        arr_map.add(data.get("car_rental"));
        arr_map.add(data.get("travel_agent"));
        arr_map.add(data.get("customer"));
        arr_map.add(data.get("place_gallery"));

        p_page = new Intent(getActivity(), DetailPlaceActivity.class);
        p_page.putStringArrayListExtra("arrData",arr_map);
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
        // Only the points of the returned polyline are copied; colour and width are set here
        // instead.
        PolylineOptions polyOptions = new PolylineOptions();
        polyOptions.color(Color.RED);

        try{

            String chk_size = getResources().getString(R.string.screen_type);
            // The line width follows the screen_type resource: "phone" gives 8, and
            // "7-inch-tablet" or any other value gives 4.
            switch(chk_size){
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
        }catch (NullPointerException e){
            e.printStackTrace();
            polyOptions.width(4);
        }
        polyOptions.addAll(mPolyOptions.getPoints());
        gMap.addPolyline(polyOptions);

    }


    /**
     * Supplies the inner content of each info window and shows the marker title in a font loaded
     * from the app assets.
     */
    public class infoAdapter implements GoogleMap.InfoWindowAdapter{

        LayoutInflater inflater=null;

        private TextView textViewTitle;
        public infoAdapter(LayoutInflater inflater) {
            this.inflater=inflater;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the map's default window frame and asks getInfoContents for the
            // content inside it.
            return(null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            // A new view is inflated and the font file is loaded again each time a window is
            // shown.
            View v=inflater.inflate(R.layout.infoadapter, null);

            if (marker!=null) {
                textViewTitle = (TextView)v.findViewById(R.id.textViewTitle);
                Typeface FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
                textViewTitle.setTypeface(FontFace);
                textViewTitle.setText(marker.getTitle());
                textViewTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       Toast.makeText(getActivity(),textViewTitle.getText(),Toast.LENGTH_SHORT).show();
                    }
                });

            }

            return(v);
        }
    }
}
