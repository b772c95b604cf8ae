/*
 * Loads the places of one category from a local database, shows them as a list sorted by the
 * "distance" field, and offers a map view of the same rows. onCreateView binds the widgets, reads
 * the category from the host activity's intent, and calls chkLangApp. That sets the title and
 * distance unit for the stored language and starts DownloadData, whose result replaces arr and
 * flows into setData for sorting, the list adapter and the map request. Tapping a list row or a
 * marker's info window sends 23 place fields as a positional string list to DetailPlaceActivity.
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
 * Acts as its own button click handler, map-ready callback and info-window click handler, so each
 * of these callbacks lands in a method of this class.
 */
public class RestaFragment extends android.support.v4.app.Fragment implements View.OnClickListener, OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    ListView lv_allplace;
    ImageView img_btn_list, img_btn_map;
    private MapFragment mapFragment;
    private HashMap<String, String> map;
    /**
     * Holds only the most recently added marker; setMarkerOnMap overwrites it on each matching
     * row.
     */
    Marker mar;
    /**
     * txt_km is the distance unit passed to the list adapter; strLang is the language last
     * applied, which chkLangChanged compares with the stored one.
     */
    private String txt_km, strLang;
    private SharedPreferenceApp sharedPreferenceApp;
    private RelativeLayout lay_map, lay_list;
    private Intent p_page;
    /**
     * Markers on the current map, used to compute the camera bounds; onMapReady clears it before
     * refilling so reloads do not stack old entries.
     */
    private ArrayList<Marker> markerList;
    /**
     * Created in DownloadData.onPreExecute and dismissed in setData, so setData may only run after
     * a download has shown it.
     */
    private ProgressDialog dialog;
    /**
     * Stays null if the intent has no extras, and is then passed as is to the category query.
     */
    private String category;
    TextView txt_place_title;
    View rootview;
    private Typeface FontFace;
    private AllPlaceAdapter placeAdapter;
    /**
     * Replaced by each download result; the list adapter and the map markers both read this same
     * list, so list positions index directly into it.
     */
    private ArrayList<HashMap<String, String>> arr;
    /**
     * Reusable buffers for the detail screen extra, cleared and refilled on each click.
     */
    private ArrayList<String> arrData, arr_map;
    private myDBClass dbClass;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.allplace_fragment, container, false);
        // Looked up in the activity's platform fragment manager, not this fragment's child
        // manager; if no fragment with this id is registered there the field is null and setData
        // dereferences it.
        mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
        // Order matters: Bywidget creates the views and dbClass, setEvent sets category, and only
        // then does chkLangApp start the query that needs both.
        Bywidget();
        setEvent();
        chkLangApp();

        return rootview;
    }

    private void setEvent() {
        img_btn_list.setOnClickListener(this);
        img_btn_map.setOnClickListener(this);
        try {
            // getExtras() can return null, which throws here; the catch leaves category unchanged.
            category = getActivity().getIntent().getExtras().getString("loadType");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Model_CMUL_App.getInstance().trackScreenView("Restaurants Android");
        // On the first resume strLang already matches what onCreateView loaded, so data is
        // reloaded only when the language was switched while away.
        chkLangChanged();
    }

    private void Bywidget() {
        lay_list = (RelativeLayout) rootview.findViewById(R.id.lay_list);
        lay_map = (RelativeLayout) rootview.findViewById(R.id.lay_map);
        txt_place_title = (TextView) rootview.findViewById(R.id.txt_place_title);
        img_btn_list = (ImageView) rootview.findViewById(R.id.img_btn_list);
        img_btn_map = (ImageView) rootview.findViewById(R.id.img_btn_map);
        lv_allplace = (ListView) rootview.findViewById(R.id.lv_allplace);
        dbClass = new myDBClass(getActivity());
        arr = new ArrayList<>();
        arrData = new ArrayList<>();
        markerList = new ArrayList<>();
        arr_map = new ArrayList<>();
        FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
        txt_place_title.setTypeface(FontFace);
        // The map panel starts hidden so the list is the first view shown.
        lay_map.setVisibility(View.INVISIBLE);
    }

    private void chkLangChanged() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        String storedLang = sharedPreferenceApp.getDataLang();
        if(!storedLang.equals(strLang)){
            chkLangApp();
        }
    }

    private void chkLangApp() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        strLang = sharedPreferenceApp.getDataLang();
        // Any stored value other than "TH" falls through to English.
        if (strLang.equals("TH")) {
            langTh();
        } else {
            langEn();
        }
    }

    private void langTh() {
        txt_place_title.setText(getResources().getString(R.string.RESTAURANTSTH));
        txt_km = "กม.";
        getDataTH();
    }

    private void langEn() {
        txt_place_title.setText(getResources().getString(R.string.RESTAURANTS));
        txt_km = "Km.";
        getDataEN();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            // Disabling the active button makes a second tap on it a no-op while the icons show
            // which view is current.
            case R.id.img_btn_map:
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
        }
    }

    private void getDataTH() {
        new DownloadData().execute();
    }

    public void setData() {
        // Parses "distance" as a number and sorts ascending, e.g. "2.5" before "10", whereas
        // string order would put "10" first.
        Collections.sort(arr, new ArrComparator("distance"));
        dialog.dismiss();
        // The adapter gets the same sorted arr, so the clicked position maps to the right row
        // below.
        placeAdapter = new AllPlaceAdapter(getActivity(), arr, txt_km);
        lv_allplace.setAdapter(placeAdapter);
        lv_allplace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The values are added in a fixed order with no keys, so position alone identifies
                // each field; setDataMap builds the same order for the same extra.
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
        // Marker placement waits for onMapReady, which reads the sorted arr.
        mapFragment.getMapAsync(RestaFragment.this);

        dialog.dismiss();
    }

    private void getDataEN() {

        new DownloadData().execute();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Clearing first keeps a reload after a language change from leaving duplicate markers.
        googleMap.clear();
        markerList.clear();
        googleMap.setInfoWindowAdapter(new infoAdapter(getActivity().getLayoutInflater()));
        setMarkerOnMap(googleMap);
        setEventMap(googleMap);
    }

    private void setEventMap(GoogleMap googleMap) {
        googleMap.setOnInfoWindowClickListener(RestaFragment.this);
    }

    private void setMarkerOnMap(GoogleMap googleMap) {
        // only the first 40 places (sorted by distance) are considered for markers
        for (int i = 0; i < 40 && i < arr.size(); i++) {
            // Only rows with place_type "3" get a marker, and only among the 40 nearest; if 12 of
            // those 40 match, 12 markers appear even when later rows also match.
            if(arr.get(i).get("place_type").equals("3")){
                mar = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(arr.get(i).get("latittude")), Double.parseDouble(arr.get(i).get("longtitude"))))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin3))
                    .title(arr.get(i).get("place_name")));
            markerList.add(mar);
            }

        }
        // LatLngBounds.Builder.build() throws IllegalStateException when no point was included, so
        // an empty marker set skips the camera move.
        if (markerList.isEmpty()) {
            return;
        }
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (Marker m : markerList) {
            b.include(m.getPosition());
        }
        // Fits all markers into an 800 by 800 pixel area with 100 pixels of padding; this overload
        // takes explicit dimensions, so it does not depend on the map's measured size.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(b.build(), 800, 800, 100);
        googleMap.animateCamera(cu);
    }

    /**
     * Returning null from getInfoWindow keeps the default window frame, while getInfoContents
     * supplies its inner view.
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
            View v = inflater.inflate(R.layout.infoadapter, null);

            if (marker != null) {
                textViewTitle = (TextView) v.findViewById(R.id.textViewTitle);
                // Loads the typeface from assets each time a window's contents are built.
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
     * Runs the category query on a background thread; onPreExecute and onPostExecute run on the
     * main thread, where the dialog and list can be touched.
     */
    public class DownloadData extends AsyncTask<String, Integer, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.status_loading_en));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> hashMaps) {
            // The new list replaces arr entirely before setData sorts and displays it.
            arr = hashMaps;
            setData();
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            // Reads strLang when the task runs, so the query follows the language chosen just
            // before it.
            if (strLang.equals("TH")) {
                return dbClass.SelectAllPlaceCategoryTH(category);
            } else {
                return dbClass.SelectAllPlaceCategoryEN(category);
            }
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

        // Looks up the full place record by the marker's title, which setMarkerOnMap set to
        // place_name, off the main thread.
        new AsyncTask<String, Integer, HashMap<String, String>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(HashMap<String, String> hashMaps) {
                // An empty result means no place matched the title, so no detail screen is opened.
                if (!hashMaps.isEmpty()) {
                    setDataMap(hashMaps);
                }
            }

            @Override
            protected HashMap<String, String> doInBackground(String... params) {
                if (strLang.equals("TH")) {
                    return dbClass.SelectAllPlaceNameTH(params[0], "1");
                } else {
                    return dbClass.SelectAllPlaceNameEN(params[0], "1");
                }
            }
        }.execute(marker.getTitle());
    }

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

    /**
     * Orders rows by the numeric value stored under the given key; a missing or non-numeric value
     * makes Double.parseDouble throw and aborts the sort.
     */
    class ArrComparator implements Comparator<Map<String, String>> {
        private final String key;

        public ArrComparator(String key) {
            this.key = key;
        }

        @Override
        public int compare(Map<String, String> first,
                           Map<String, String> second) {
            double firstValue = Double.parseDouble(first.get(key));
            double secondValue = Double.parseDouble(second.get(key));
            return Double.compare(firstValue, secondValue);
        }
    }
}
