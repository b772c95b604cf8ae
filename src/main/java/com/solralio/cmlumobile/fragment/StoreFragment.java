/*
 * Lists the places of one category from the local database, nearest first, and shows them as a
 * list or as store pins on a map; tapping either opens DetailPlaceActivity. The language in the
 * "langApp" preference ("TH" or anything else for English) sets the title, the distance suffix and
 * which query runs. onCreateView finds the widgets, reads the category from the activity's intent
 * and loads the data; DownloadData queries off the UI thread and passes the rows to setData.
 * setData fills the list and then asks for the map, whose markers are built from the same rows.
 * onResume loads again only when the stored language has changed.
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
 * Acts as its own click listener for the list and map toggle buttons, and as the map-ready and
 * info-window-click callback.
 */
public class StoreFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback,
        GoogleMap.OnInfoWindowClickListener {

    View rootview;
    TextView txt_place_title;
    ImageView img_btn_list, img_btn_map;
    ListView lv_allplace;
    private Typeface FontFace;
    /**
     * strLang is the language last applied; chkLangChanged compares against it to decide whether
     * to reload.
     */
    private String strLang, category;
    private SharedPreferenceApp sharedPreferenceApp;
    private RelativeLayout lay_list, lay_map;
    /**
     * Created in DownloadData.onPreExecute and dismissed in setData, so setData must only run
     * after a load has begun.
     */
    private ProgressDialog dialog;
    private myDBClass dbClass;
    /**
     * Rows from the last load; DownloadData replaces it and setData sorts it in place, so list
     * positions and marker indexes both refer to this sorted order.
     */
    private ArrayList<HashMap<String, String>> arr;
    private AllPlaceAdapter placeAdapter;
    /**
     * Reused for every tap: cleared and refilled before each detail screen is started.
     */
    private ArrayList<String> arrData, arr_map;
    private Intent p_page;
    private MapFragment mapFragment;
    private Marker mar;
    /**
     * Markers on the map now, rebuilt on each onMapReady and used only to compute the camera
     * bounds.
     */
    private ArrayList<Marker> markerList;
    private HashMap<String, String> map;
    /**
     * Distance unit label handed to the list adapter; it is set by langTh or langEn before the
     * load starts.
     */
    private String txt_km;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.allplace_fragment, container, false);

        // The map is looked up in the activity's framework fragment manager, not in this support
        // fragment's child manager.
        mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);


        // The order matters: the widgets and collections must exist before setEvent adds listeners
        // and before chkLangApp writes the title and starts a load.
        Bywidget();
        setEvent();
        chkLangApp();
        return rootview;
    }

    private void setEvent() {
        img_btn_list.setOnClickListener(this);
        img_btn_map.setOnClickListener(this);
        try {
            // When the intent carries no extras, the call throws and category stays null. That
            // null is then passed on to the category query.
            category = getActivity().getIntent().getExtras().getString("loadType");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView as well; there strLang already equals the stored value, so no
        // second load starts. A reload happens only after the language preference changes.
        Model_CMUL_App.getInstance().trackScreenView("Store Android");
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
        arr_map = new ArrayList<String>();
        arrData = new ArrayList<String>();
        markerList = new ArrayList<Marker>();
        // The same asset font is loaded again for every info window in infoAdapter.
        FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
        txt_place_title.setTypeface(FontFace);
        // The map starts INVISIBLE instead of GONE, so it stays laid out while the list is shown;
        // onClick switches between the two.
        lay_map.setVisibility(View.INVISIBLE);
    }

    private void chkLangChanged() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        String storedLang = sharedPreferenceApp.getDataLang();
        // strLang is null before the first chkLangApp; equals(null) is false, so the load would
        // still run.
        if (!storedLang.equals(strLang)) {
            chkLangApp();
        }
    }

    private void chkLangApp() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        strLang = sharedPreferenceApp.getDataLang();
        // Only the exact value "TH" picks Thai; any other stored value, lowercase "th" included,
        // falls to English.
        if (strLang.equals("TH")) {
            langTh();
        } else {
            langEn();
        }
    }

    private void langTh() {
        txt_place_title.setText(getResources().getString(R.string.STORETH));
        txt_km = "กม.";
        getDataTH();
    }

    private void langEn() {
        txt_place_title.setText(getResources().getString(R.string.STORE));
        txt_km = "Km.";
        getDataEN();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_map:
                // The active button is disabled so that pressing it again does nothing; the other
                // is re-enabled and the icons swap to show which view is current.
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

            default:

                break;
        }
    }


    private void getDataTH() {
        new DownloadData().execute();
    }

    /**
     * Orders row maps by one key whose values are numeric strings, parsed on every comparison.
     */
    class ArrComparator implements Comparator<Map<String, String>> {
        private final String key;

        public ArrComparator(String key) {
            this.key = key;
        }

        @Override
        public int compare(Map<String, String> first, Map<String, String> second) {
            // Each value must parse as a double, or parseDouble throws. Parsing gives numeric
            // order, so "1.5" sorts before "12" even though "12" comes first as text.
            double firstValue = Double.parseDouble(first.get(key));
            double secondValue = Double.parseDouble(second.get(key));
            return Double.compare(firstValue, secondValue);
        }
    }

    public void setData() {
        // Ascending distance puts the nearest place first, both in the list and among the first 40
        // rows that setMarkerOnMap checks.
        Collections.sort(arr, new ArrComparator("distance"));
        placeAdapter = new AllPlaceAdapter(getActivity(), arr, txt_km);
        lv_allplace.setAdapter(placeAdapter);
        lv_allplace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The 23 fields go in a fixed order under the "arrData" extra; setDataMap builds
                // the same order for map taps, so the two lists must change together.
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

        // The map is requested only after arr holds the new rows, so onMapReady pins the loaded
        // data; each load, a language change included, redraws the markers.
        mapFragment.getMapAsync(this);
        dialog.dismiss();
    }


    private void getDataEN() {
        new DownloadData().execute();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Both the map and markerList are cleared so that a reload does not leave the previous
        // load's pins or stretch the bounds with them.
        googleMap.clear();
        markerList.clear();
        // Set before the markers are added, so every marker's window uses infoAdapter.
        googleMap.setInfoWindowAdapter(new infoAdapter(getActivity().getLayoutInflater()));
        setMarkerOnMap(googleMap);
        setEventMap(googleMap);
    }

    private void setEventMap(GoogleMap googleMap) {
        googleMap.setOnInfoWindowClickListener(this);
    }

    private void setMarkerOnMap(GoogleMap googleMap) {
        // Only the first 40 places are checked for store markers
        for (int i = 0; i < 40 && i < arr.size(); i++) {
            // Only rows whose place_type is "6" get a pin. Coordinates must parse as doubles; for
            // example "13.75" and "100.5" become a LatLng. The place name becomes the marker
            // title, which onInfoWindowClick uses as its lookup key.
            if (arr.get(i).get("place_type").equals("6")) {
                mar = googleMap.addMarker(new MarkerOptions().position(
                        new LatLng(Double.parseDouble(arr.get(i).get("latittude")), Double.parseDouble(arr.get(i).get("longtitude"))))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin6))
                        .title(arr.get(i).get("place_name"))
                );
                markerList.add(mar);
            }
        }
        // LatLngBounds.Builder.build needs at least one point, so when there are no store rows the
        // camera is left where it is.
        if (markerList.isEmpty()) {
            return;
        }
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (Marker m : markerList) {
            b.include(m.getPosition());
        }
        LatLngBounds bounds = b.build();
        // Fits all pins into an 800 by 800 pixel area with 100 pixels of padding, e.g. two pins
        // end up inside the middle 600 by 600.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 800, 800, 100);
        googleMap.animateCamera(cu);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Only the title of the marker reaches the query. The full row is read from the database
        // again by place name, in the current language, before the detail screen opens.
        new AsyncTask<String, Integer, HashMap<String, String>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(final HashMap<String, String> hashMaps) {
                // If the database finds no row for the title, an empty map comes back and nothing
                // opens.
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
        // Same field order as the list tap in setData; it goes under the same "arrData" extra.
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

    public class infoAdapter implements GoogleMap.InfoWindowAdapter {
        LayoutInflater inflater = null;
        private TextView textViewTitle;

        public infoAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // A null return keeps the default window frame from the Maps API and fills it with the
            // view from getInfoContents.
            return null;
        }

        // This defines the contents within the info window based on the marker
        @Override
        public View getInfoContents(Marker marker) {
            // Getting view from the layout file infoadapter.xml
            View v = inflater.inflate(R.layout.infoadapter, null);

            // The title is the place name set in setMarkerOnMap, shown in the app's font.
            if (marker != null) {
                textViewTitle = (TextView) v.findViewById(R.id.textViewTitle);
                Typeface FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
                textViewTitle.setTypeface(FontFace);
                textViewTitle.setText(marker.getTitle());
                textViewTitle.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getActivity(),
                                        textViewTitle.getText(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                );
            }
            return v;

        }
    }

    public class DownloadData extends AsyncTask<String, Integer, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable dialog blocks the screen until setData dismisses it; it always
            // shows the English loading string, whatever the language.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.status_loading_en));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> hashMaps) {
            // The background result becomes arr, and setData then sorts it and builds a new
            // adapter over it.
            arr = hashMaps;
            setData();
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            // The execute parameters are ignored. The query uses category, taken from the intent
            // in setEvent, and strLang, which is set before execute is called.
            if (strLang.equals("TH")) {
                // arr, which the list adapter may still hold, is left alone here; onPostExecute
                // assigns the result in its place.
                return dbClass.SelectAllPlaceCategoryTH(category);
            } else {
                return dbClass.SelectAllPlaceCategoryEN(category);
            }
        }
    }
}
