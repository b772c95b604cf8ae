/*
 * Shows the places of one category from the local database as a list sorted by distance, with a
 * toggle to a map that pins some of them. onCreateView binds the views and reads the category from
 * the activity's intent. It then reads the stored language, which sets the title and distance unit
 * and starts DownloadData. DownloadData queries the database off the main thread, and its
 * onPostExecute hands the rows to setData, which fills the list, requests the map and closes the
 * progress dialog. onMapReady pins rows and frames them. Tapping a list row or a pin's info window
 * opens DetailPlaceActivity with the place's fields.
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

public class ServiceFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    private myDBClass dbClass;
    private ProgressDialog dialog;
    private Typeface FontFace;
    private AllPlaceAdapter placeAdapter;
    private HashMap<String, String> map;
    /**
     * Rows from the last non-empty query, each a map from column name to string value. The list
     * adapter, the row click handler and the marker loop all index into it.
     */
    private ArrayList<HashMap<String, String>> arr;
    private Intent p_page;
    /**
     * Reused for every list tap: cleared, refilled in a fixed order, then sent as the "arrData"
     * extra.
     */
    private ArrayList<String> arrData;
    /**
     * Reused for every info window tap, the same way arrData is used for list taps.
     */
    private ArrayList<String> arr_map;

    // Language
    private SharedPreferenceApp sharedPreferenceApp;
    /**
     * strLang holds the language last applied, where "TH" means Thai and anything else English.
     * txt_km is the distance unit text passed to the list adapter.
     */
    private String strLang, txt_km;

    View rootview;
    private RelativeLayout lay_list, lay_map;
    TextView txt_place_title;
    ImageView img_btn_list, img_btn_map;
    ListView lv_allplace;


    // Map
    private MapFragment mapFragment;
    /**
     * Markers added by the latest onMapReady. Only these feed the camera bounds.
     */
    private ArrayList<Marker> markerList;
    private Marker mar;
    /**
     * Value of the "loadType" intent extra, passed unchanged to the category query.
     */
    private String category;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.allplace_fragment, container, false);

        // Looked up through the activity's framework FragmentManager rather than this support
        // fragment's. setData calls getMapAsync on it, so it must be non-null by the time a load
        // with rows finishes.
        mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
        Bywidget();
        // Must come before chkLangApp, because the load it starts passes category to the query.
        setEvent();
        // This must run after Bywidget, because it writes to txt_place_title and starts the load
        // that reads arr and category.
        chkLangApp();

        return rootview;
    }

    private void setEvent() {
        img_btn_list.setOnClickListener(this);
        img_btn_map.setOnClickListener(this);

        // If the intent has no extras, bundle is null and the exception is caught here, so
        // category stays null and the query runs with a null category.
        try {
            Bundle bundle = getActivity().getIntent().getExtras();
            category = bundle.getString("loadType");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Model_CMUL_App.getInstance().trackScreenView("Services Android");
        // On the first resume, strLang was already set by onCreateView, so no second load runs. A
        // reload happens only if the stored language was changed meanwhile, for example in
        // SettingFragment.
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
        arr = new ArrayList<HashMap<String, String>>();
        arrData = new ArrayList<String>();
        markerList = new ArrayList<Marker>();
        arr_map = new ArrayList<String>();

        // Loaded once for each view creation and applied only to the title.
        FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
        txt_place_title.setTypeface(FontFace);

        // The list starts as the active view. onClick later switches the two layers between
        // VISIBLE and GONE.
        lay_map.setVisibility(View.INVISIBLE);

    }

    private void chkLangChanged() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        String storedLang = sharedPreferenceApp.getDataLang();
        // A null strLang also compares unequal, which forces a reload.
        if (!storedLang.equals(strLang)) {
            chkLangApp();
        }
    }

    private void chkLangApp() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        strLang = sharedPreferenceApp.getDataLang();
        // Any stored value other than "TH" selects English.
        if (strLang.equals("TH")) {
            langTh();
        } else {
            langEn();
        }
    }

    private void langTh() {
        txt_place_title.setText(getResources().getString(R.string.SERVICESTH));
        // Set before the load starts, so setData already has the unit when it builds the adapter.
        txt_km = "กม.";
        getDataTH();

    }

    private void langEn() {
        txt_place_title.setText(getResources().getString(R.string.SERVICES));
        txt_km = "Km.";
        getDataEN();
    }

    @Override
    public void onClick(View v) {
        // Exactly one button is enabled at a time, so the active view's button can't be tapped
        // again. The active button shows the "_ac" icon.
        switch (v.getId()) {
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
        // getDataTH and getDataEN start the same task. The language branch happens inside
        // doInBackground, which reads strLang.
        new DownloadData().execute();
    }


    // Set Value List
    public void setData() {

        // Set ListView
        Collections.sort(arr, new ArrComparator("distance"));
        // The sort parses "distance" as a number and orders ascending, in place. For example,
        // "2.5", "0.8", "10" become 0.8, 2.5, 10, where a string sort would put "10" before "2.5".
        // Every row must carry a numeric distance.
        placeAdapter = new AllPlaceAdapter(getActivity(), arr, txt_km);
        lv_allplace.setAdapter(placeAdapter);
        lv_allplace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same 23 keys in the same order as setDataMap, so list taps and pin taps send
                // DetailPlaceActivity the same layout. Any change must be made in both.
                arrData.clear();
                // position indexes arr, which was sorted in place just before being handed to the
                // adapter.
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


        // Requested only after rows arrive, so onMapReady reads a filled arr. Each successful load
        // requests it again, and onMapReady clears the old pins first.
        mapFragment.getMapAsync(ServiceFragment.this);
        // This is the dismiss for a load that returned rows. onPostExecute dismisses directly when
        // the result is empty.
        dialog.dismiss();

    }


    private void getDataEN() {
        new DownloadData().execute();
    }


    /**
     * Orders two rows by the numeric value of one key, ascending.
     */
    class ArrComparator implements Comparator<Map<String, String>> {
        private final String key;

        public ArrComparator(String key) {
            this.key = key;
        }

        public int compare(Map<String, String> first,
                           Map<String, String> second) {
            // parseDouble throws NullPointerException when the key is missing and
            // NumberFormatException when the value isn't numeric. Either exception propagates out
            // of Collections.sort.
            double firstValue = Double.parseDouble(first.get(key));
            double secondValue = Double.parseDouble(second.get(key));
            return Double.compare(firstValue, secondValue);
        }
    }


    /**
     * Runs the category query on a background thread. The result reaches onPostExecute on the main
     * thread, the only place arr is replaced.
     */
    public class DownloadData extends AsyncTask<String, Integer, ArrayList<HashMap<String, String>>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so it stays open until setData or the empty branch dismisses it.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.status_loading_en));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> hashMaps) {

            // On an empty result, arr keeps its previous rows, and the list and map stay as they
            // were.
            if (!hashMaps.isEmpty()) {

                arr = hashMaps;
                setData();
            } else {
                dialog.dismiss();
            }

        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            ArrayList<HashMap<String, String>> list = null;

            // Reads the strLang that chkLangApp set just before starting this task.
            if (strLang.equals("TH")) {
                // arr, which the list adapter may still hold, is left alone here; onPostExecute
                // swaps in the new list on the main thread.
                list = dbClass.SelectAllPlaceCategoryTH(category);
            } else {
                list = dbClass.SelectAllPlaceCategoryEN(category);
            }

            return list;
        }
    }


    // Load Map Objects Value
    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Clearing both the map and markerList keeps repeated loads from stacking pins or widening
        // the bounds with stale ones.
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

        // At most the first 40 places are checked for markers
        for (int i = 0; i < 40 && i < arr.size(); i++) {
            // Only rows whose place_type is "5" get a pin. Since arr is sorted by distance, the
            // rows checked are the 40 nearest, and later type "5" rows get no pin.
            if (arr.get(i).get("place_type").equals("5")) {
                // Coordinates are parsed from the "latittude" and "longtitude" strings. The title
                // is place_name, which onInfoWindowClick later uses to look the place up again.
                mar = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(arr.get(i).get("latittude")), Double.parseDouble(arr.get(i).get("longtitude"))))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin5))
                        .title(arr.get(i).get("place_name")));
                markerList.add(mar);
            }
        }


        // build() throws if no position was included, which happens when none of the checked rows
        // has place_type "5", so the camera stays.
        if (markerList.isEmpty()) {
            return;
        }
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (Marker m : markerList) {
            b.include(m.getPosition());
        }

        LatLngBounds bounds = b.build();
        // Fits all pins inside an explicit 900 by 900 pixel area with 100 pixels of padding. This
        // overload needs no laid-out map view.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 900, 900, 100);
        googleMap.animateCamera(cu);


    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Looks the place up again by the marker's title, passed as params[0], in the current
        // language off the main thread. The second argument is fixed at "1".
        new AsyncTask<String, Integer, HashMap<String, String>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(HashMap<String, String> hashMaps) {
                // An empty lookup result does nothing, so the tap has no visible effect.
                if (!hashMaps.isEmpty()) {
                    setDataMap(hashMaps);
                }
            }

            @Override
            protected HashMap<String, String> doInBackground(String... params) {
                HashMap<String, String> hash = null;

                if (strLang.equals("TH")) {
                    hash = dbClass.SelectAllPlaceNameTH(params[0], "1");

                } else {
                    hash = dbClass.SelectAllPlaceNameEN(params[0], "1");
                }
                return hash;
            }
        }.execute(marker.getTitle());

    }

    /**
     * Builds the same 23-entry, fixed-order list as the row click handler and opens
     * DetailPlaceActivity with it.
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


    /**
     * Returning null from getInfoWindow keeps the default window frame, while getInfoContents
     * supplies the view inside it.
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


            // A fresh view is inflated for every info window shown.
            View v = inflater.inflate(R.layout.infoadapter, null);
            if (marker != null) {

                textViewTitle = (TextView) v.findViewById(R.id.textViewTitle);

                // The font is loaded from assets again each time an info window is drawn.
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
