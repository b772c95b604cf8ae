/*
 * Shows one category of places from the local database, in the app's current language, as a list
 * sorted by distance and as pins on a map, and opens a detail screen for the place the user picks.
 * Creating the view binds the widgets, reads the category from the hosting activity's intent and
 * starts a load; onResume starts another load only when the stored language has changed. Each load
 * shows a blocking progress dialog, swaps in the new rows on the main thread, rebuilds the list
 * adapter and asks the map for a callback that redraws the markers. Tapping a list row or a
 * marker's info window packs that place's fields into an ordered string list for the detail
 * activity.
 */
package com.solralio.cmlumobile.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.DetailPlaceActivity;
import com.solralio.cmlumobile.adapter.AllPlaceAdapter;
import com.solralio.cmlumobile.model.Model_CMUL_App;
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.myDBClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click, map-ready and info-window listener, so the list, the markers and both tap
 * paths all work from the rows held in arr.
 */
public class TranFragment extends Fragment implements View.OnClickListener,OnMapReadyCallback,GoogleMap.OnInfoWindowClickListener {
    private myDBClass dbClass;
    private ArrayList<String> arrData;
    private Intent p_page;
    /**
     * Rows of the current load, one map per place keyed by column name. Each finished load
     * replaces the whole list, and the adapter, the markers and the row taps all read from it.
     */
    ArrayList<HashMap<String, String>> arr;
    ListView lv_allplace;
    ImageView img_btn_list,img_btn_map;
    TextView txt_place_title;
    AllPlaceAdapter placeAdapter;
    private MapFragment mapFragment;
    /**
     * Buffer reused by the info-window path and cleared before each fill.
     */
    private ArrayList<String> arr_map;
    private SharedPreferenceApp sharedPreferenceApp;
    /**
     * strLang is the language the shown rows were loaded in, and onResume compares it with the
     * stored value. txt_km is the distance unit suffix passed to the adapter.
     */
    private String strLang,txt_km,storedLang;
    private Typeface FontFace;
    private ProgressDialog dialog;
    private RelativeLayout lay_list,lay_map;
    View rootview;
    private String category;
    private Marker mar;
    /**
     * Holds the markers of the current map draw and is used only to compute the camera bounds.
     */
    private ArrayList<Marker> markerList;

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.allplace_fragment, container, false);
        // The lookup goes through the activity's fragment manager, not this fragment's child
        // manager. A null result here would make setData throw when it asks for the map.
        mapFragment = (MapFragment) getActivity().getFragmentManager()
                .findFragmentById(R.id.map);
        // The widgets and lists must exist before chkLangApp, because it sets the title and starts
        // the load.
        Bywidget();
        setEvent();
        // The first load happens here. onResume's check then finds strLang equal to the stored
        // value and does not load a second time.
        chkLangApp();
        return rootview;
    }

    private void setEvent() {
        img_btn_list.setOnClickListener(this);
        img_btn_map.setOnClickListener(this);
        try {
            // A missing extras bundle is caught here and leaves category null, which is then
            // passed to the category query as it is.
            category = getActivity().getIntent().getExtras().getString("loadType");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Model_CMUL_App.getInstance().trackScreenView("Transport Android");
        // Reloads only if the language was switched while this screen was away.
        chkLangChanged();
    }

    private void Bywidget() {
        lay_list =(RelativeLayout) rootview.findViewById(R.id.lay_list);
        lay_map = (RelativeLayout) rootview.findViewById(R.id.lay_map);
        txt_place_title = (TextView) rootview.findViewById(R.id.txt_place_title);
        img_btn_list = (ImageView) rootview.findViewById(R.id.img_btn_list);
        img_btn_map = (ImageView) rootview.findViewById(R.id.img_btn_map);
        lv_allplace = (ListView) rootview.findViewById(R.id.lv_allplace);
        dbClass = new myDBClass(getActivity());
        arr = new ArrayList<HashMap<String, String>>();
        arrData = new ArrayList<String>();
        arr_map = new ArrayList<String>();
        markerList = new ArrayList<Marker>();
        FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
        txt_place_title.setTypeface(FontFace);
        // INVISIBLE still takes up layout space. The toggle in onClick then switches between
        // VISIBLE and GONE.
        lay_map.setVisibility(View.INVISIBLE);
    }

    private void chkLangChanged() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(),"langApp");
        storedLang = sharedPreferenceApp.getDataLang();
        // storedLang is the receiver here, so a null value from getDataLang would throw rather
        // than trigger a reload.
        if(!storedLang.equals(strLang)){
            chkLangApp();
        }
    }

    private void chkLangApp() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(),"langApp");
        strLang = sharedPreferenceApp.getDataLang();
        // Any value other than TH, including an unknown code, falls back to English. A null
        // strLang would throw here.
        if(strLang.equals("TH")) langTh();else langEn();
    }

    private void langTh() {
        txt_place_title.setText(getResources().getString(R.string.TRANSPORTTH));
        txt_km ="กม.";
        getDataTH();
    }

    private void langEn() {
        txt_place_title.setText(getResources().getString(R.string.TRANSPORT));
        txt_km ="Km.";
        getDataEN();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_btn_map:
                // Disabling the active button makes a second tap on it do nothing until the other
                // view is chosen.
                img_btn_map.setEnabled(false);
                img_btn_list.setEnabled(true);
                img_btn_map.setImageResource(R.drawable.icon_map_ac);
                img_btn_list.setImageResource(R.drawable.icon_list);
                lay_map.setVisibility(View.VISIBLE);
                lay_list.setVisibility(View.GONE);
                break;
            case R.id.img_btn_list:
                img_btn_map.setEnabled(true);
                img_btn_list.setEnabled(false);
                img_btn_map.setImageResource(R.drawable.icon_map);
                img_btn_list.setImageResource(R.drawable.icon_list_ac);
                lay_map.setVisibility(View.GONE);
                lay_list.setVisibility(View.VISIBLE);
                break;
            default: break;
        }
    }

    /**
     * getDataTH and getDataEN start the same task. The language is chosen inside doInBackground
     * from strLang.
     */
    private void getDataTH() {
        DownloadData downTask = new DownloadData();
        downTask.execute();
    }


    public void setData() {
        // Sorts ascending by the distance column read as a double, so 0.8 comes before 1.5. A row
        // whose distance is missing or not numeric throws here, before the dialog is dismissed.
        Collections.sort(arr, new ArrComparator("distance"));
        placeAdapter = new AllPlaceAdapter(getActivity(),arr,txt_km);
        lv_allplace.setAdapter(placeAdapter);
        lv_allplace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extra is a plain list with no keys, so the order of fields is the only thing
                // that tells the values apart. setDataMap builds the same 23 fields in the same
                // order, and the two lists must change together.
                arrData.clear();
                arrData.add(arr.get(position).get("id"));
                arrData.add(arr.get(position).get("tags"));
                arrData.add(arr.get(position).get("place_type"));
                arrData.add(arr.get(position).get("place_name"));
                arrData.add(arr.get(position).get("province_id"));
                arrData.add(arr.get(position).get("place_detail"));
                arrData.add(arr.get(position).get("address"));
                arrData.add(arr.get(position).get("place_telephone"));
                arrData.add(arr.get(position).get("place_website"));
                arrData.add(arr.get(position).get("place_facebook"));
                arrData.add(arr.get(position).get("place_twitter"));
                arrData.add(arr.get(position).get("place_vdo"));
                arrData.add(arr.get(position).get("latittude"));
                arrData.add(arr.get(position).get("longtitude"));
                arrData.add(arr.get(position).get("place_opening_day"));
                arrData.add(arr.get(position).get("place_opening_time"));
                arrData.add(arr.get(position).get("place_budget"));
                arrData.add(arr.get(position).get("place_img_m"));
                arrData.add(arr.get(position).get("place_img_l"));
                arrData.add(arr.get(position).get("car_rental"));
                arrData.add(arr.get(position).get("travel_agent"));
                arrData.add(arr.get(position).get("customer"));
                arrData.add(arr.get(position).get("place_gallery"));
                p_page = new Intent(getActivity(), DetailPlaceActivity.class);
                p_page.putStringArrayListExtra("arrData", arrData);
                startActivity(p_page);
            }
        });
        // Each load triggers a fresh map callback, which redraws the markers from the newly sorted
        // arr.
        mapFragment.getMapAsync(this);
        // Closes the dialog that this load's onPreExecute opened.
        dialog.dismiss();
    }

    private void getDataEN() {
        DownloadData downTask = new DownloadData();
        downTask.execute();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Clearing both the map and markerList first keeps a reload from stacking duplicate pins
        // or widening the bounds with stale ones.
        googleMap.clear();
        markerList.clear();
        googleMap.setInfoWindowAdapter(new infoAdapter(getActivity().getLayoutInflater()));
        setMarkerOnMap(googleMap);
        setEventMap(googleMap);
    }

    private void setEventMap(GoogleMap googleMap) {
        googleMap.setOnInfoWindowClickListener(this);
    }

    private void setMarkerOnMap(GoogleMap googleMap) {
        for (int i = 0; i < arr.size(); i++) {
            // Only rows whose place_type is the string 8 get a pin. A missing place_type throws,
            // and so do coordinates that Double.parseDouble rejects.
            if (arr.get(i).get("place_type").equals("8")) {
                mar = googleMap.addMarker(new MarkerOptions()
                        .position(
                                new LatLng(
                                        Double.parseDouble(arr.get(i).get(
                                                "latittude")), Double
                                        .parseDouble(arr.get(i).get(
                                                "longtitude"))))
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.pin8))
                        .title(arr.get(i).get("place_name")));
                markerList.add(mar);
            }
        }

        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (Marker m : markerList) {
            b.include(m.getPosition());
        }
        // bounds cannot be built without any point
        if (!markerList.isEmpty()) {
            // The bounds are fitted into a fixed 800 by 800 pixel area with 100 pixels of padding,
            // not into the map view's real size.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(b.build(), 800,800, 100);
            googleMap.animateCamera(cu);
        }

    }

    /**
     * Supplies only the contents of the info window. Returning null from getInfoWindow keeps the
     * map's default frame around those contents.
     */
    public  class infoAdapter implements  GoogleMap.InfoWindowAdapter{
        LayoutInflater inflater=null;
        private TextView textViewTitle;
        public infoAdapter(LayoutInflater inflater) {
            this.inflater=inflater;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return(null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            // A fresh view is inflated on every call, so nothing is carried over from one marker
            // to the next.
            View v=inflater.inflate(R.layout.infoadapter, null);
            if(marker != null){
                textViewTitle = (TextView) v.findViewById(R.id.textViewTitle);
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

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Looks the place up again by the marker's title, which was set from place_name, and
        // passes 1 as the second argument. The query runs off the main thread, and an empty result
        // opens nothing.
        new AsyncTask<String,Integer,HashMap<String,String>>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(HashMap<String, String> hashMaps) {
                if(!hashMaps.isEmpty()){
                    setDataMap(hashMaps);
                }
            }

            @Override
            protected HashMap<String, String> doInBackground(String... params) {
                return strLang.equals("TH") ? dbClass.SelectAllPlaceNameTH(params[0],"1") : dbClass.SelectAllPlaceNameEN(params[0],"1");
            }
        }.execute(marker.getTitle());

    }

    /**
     * Builds the same ordered 23-field list as the row tap in setData, then opens the same detail
     * activity.
     */
    private void setDataMap(HashMap<String, String> hashMap) {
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
    /****************************************************** AsyncTask *****************************************************/
    public class DownloadData extends AsyncTask<String,Integer,ArrayList<HashMap<String,String>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each load creates a new dialog and stores it in the field, so setData dismisses the
            // dialog of the latest load. Because it cannot be cancelled, the screen stays blocked
            // until setData runs.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.status_loading_en));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> hashMaps) {
            // The result is assigned even when it is empty, so an empty category clears the list
            // and, through the map callback, the pins.
            arr = hashMaps;
            setData();
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            // arr is the list still bound to the adapter, so it is left alone on the worker thread.
            return strLang.equals("TH") ? dbClass.SelectAllPlaceCategoryTH(category) : dbClass.SelectAllPlaceCategoryEN(category);
        }
    }
    /**
     * Orders rows by the numeric value of one column, not by its text, so "10" sorts after "9".
     */
    class ArrComparator implements Comparator<Map<String, String>>
    {
        private final String key;
        public ArrComparator(String key)
        {
            this.key = key;
        }

        public int compare(Map<String, String> first, Map<String, String> second)
        {
            // A missing key passes null to parseDouble, and a non-numeric value throws
            // NumberFormatException; either one aborts the sort.
            double firstValue = Double.parseDouble(first.get(key));
            double secondValue = Double.parseDouble(second.get(key));
            return Double.compare(firstValue, secondValue);
        }
    }
}
