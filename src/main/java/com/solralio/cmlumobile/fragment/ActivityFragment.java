/*
 * Shows the places of one category, read from the local database in the stored language, both as a
 * list sorted by distance and as map pins. Tapping a row, or a pin's info window, opens the detail
 * screen. onCreateView finds the views and wires the list/map toggle, then chkLangApp sets the
 * title and distance unit and starts DownloadData; onResume reloads only when the stored language
 * differs from strLang. DownloadData puts its rows in arr on the main thread and calls setData,
 * which sorts arr, binds the adapter, requests the map and closes the progress dialog; onMapReady
 * then pins rows from arr. Fields carry this shared state between the asynchronous steps.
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

public class ActivityFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {
    View rootview;
    private RelativeLayout lay_list, lay_map;
    TextView txt_place_title;
    ImageView img_btn_list, img_btn_map;
    ListView lv_allplace;
    private Typeface FontFace;
    private MapFragment mapFragment;
    private Marker mar;
    private myDBClass dbClass;
    private Intent p_page;
    private SharedPreferenceApp sharedPreferenceApp;
    /**
     * Both lists are reused on each tap: cleared, refilled with 23 values in a fixed key order,
     * then sent as the "arrData" extra to the detail screen. The list path fills arrData from arr,
     * and the map path fills arr_map from a freshly fetched database row.
     */
    private ArrayList<String> arrData, arr_map;
    HashMap<String, String> map;
    /**
     * Rows of the current load, replaced as a whole by DownloadData. setData sorts it in place,
     * the adapter and the item click handler index into it by position, and setMarkerOnMap reads
     * it for pins.
     */
    ArrayList<HashMap<String, String>> arr;
    AllPlaceAdapter placeAdapter;
    /**
     * Markers added in the latest onMapReady pass, kept only to compute the camera bounds.
     */
    private ArrayList<Marker> markerList;
    /**
     * strLang is the language the screen was last built in and is compared with the stored value
     * on resume; txt_km is the distance unit label handed to the adapter.
     */
    private String strLang, txt_km, storedLang, category;
    /**
     * Shared by DownloadData and setData: created in onPreExecute, then dismissed by setData for a
     * non-empty result or by onPostExecute for an empty one.
     */
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.allplace_fragment, container, false);
        // The map is looked up in the activity's framework fragment manager, not in this
        // fragment's own layout, so the activity must already hold a fragment with id map; setData
        // later calls getMapAsync on it.
        mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
        Bywidget();
        setEvent();
        // Runs the first load; the onResume that follows sees strLang already equal to the stored
        // value, so it does not load a second time.
        chkLangApp();
        return rootview;
    }

    private void setEvent() {
        img_btn_list.setOnClickListener(this);
        img_btn_map.setOnClickListener(this);
        try {
            // "loadType" picks the category that DownloadData queries; if the intent has no extras
            // the exception is caught and category stays null.
            category = getActivity().getIntent().getExtras().getString("loadType");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the language was changed elsewhere while this screen was in the
        // background.
        chkLangChanged();
        Model_CMUL_App.getInstance().trackScreenView("Activity Android");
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
        arr_map = new ArrayList<String>();
        markerList = new ArrayList<Marker>();
        // The font is loaded once here for the title; infoAdapter loads it again for each info
        // window.
        FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
        txt_place_title.setTypeface(FontFace);
    }

    private void chkLangChanged() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        storedLang = sharedPreferenceApp.getDataLang();
        // storedLang is the receiver, so a missing stored language fails here rather than being
        // treated as a change.
        if (!storedLang.equals(strLang)) {
            chkLangApp();
        }
    }

    private void chkLangApp() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        strLang = sharedPreferenceApp.getDataLang();
        // Any stored value other than "TH" falls back to English.
        if (strLang.equals("TH")) {
            langTh();
        } else {
            langEn();
        }
    }

    private void langTh() {
        txt_place_title.setText(getResources().getString(R.string.ACTIVITYTH));
        txt_km = "กม.";
        // Both language branches start the same DownloadData; doInBackground chooses the TH or EN
        // query from strLang.
        getDataTH();
    }

    private void langEn() {
        txt_place_title.setText(getResources().getString(R.string.ACTIVITY));
        txt_km = "Km.";
        getDataEN();
    }

    @Override
    public void onClick(View v) {
        // Toggles between the list and map panels: the tapped button gets its active icon and is
        // disabled so another tap on it is ignored, while the other button is re-enabled.
        switch (v.getId()) {
            case R.id.img_btn_list:
                img_btn_list.setImageResource(R.drawable.icon_list_ac);
                img_btn_map.setImageResource(R.drawable.icon_map);
                img_btn_map.setEnabled(true);
                img_btn_list.setEnabled(false);
                lay_map.setVisibility(View.GONE);
                lay_list.setVisibility(View.VISIBLE);
                break;

            case R.id.img_btn_map:
                img_btn_list.setImageResource(R.drawable.icon_list);
                img_btn_map.setImageResource(R.drawable.icon_map_ac);
                img_btn_map.setEnabled(false);
                img_btn_list.setEnabled(true);
                lay_map.setVisibility(View.VISIBLE);
                lay_list.setVisibility(View.GONE);
                break;
        }
    }

    private void getDataTH() {
        new DownloadData().execute();
    }

    public void setData() {
        // Orders rows by ascending numeric distance before the adapter and map see them; every row
        // needs a parsable "distance" value, or the sort throws.
        Collections.sort(arr, new ArrComparator("distance"));
        placeAdapter = new AllPlaceAdapter(getActivity(), arr, txt_km);
        lv_allplace.setAdapter(placeAdapter);
        lv_allplace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the tapped row into 23 positional entries in the same order as
                // setDataMap, so the detail screen gets one layout from both the list and the map.
                // position indexes arr, which is the sorted list the adapter shows.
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
        // Requested only after arr is final, so onMapReady pins the same rows the list shows;
        // every load requests it again.
        mapFragment.getMapAsync(this);
        // Closes the dialog that DownloadData opened for this non-empty result.
        dialog.dismiss();
    }

    private void getDataEN() {
        new DownloadData().execute();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Clearing the map and markerList first keeps a reload, such as after a language change,
        // from stacking old pins onto new ones and widening the bounds.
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
            // Only rows whose place_type is "9" get a pin; other rows appear only in the list.
            // Coordinates are stored as strings and parsed here, and the marker title is the place
            // name, which onInfoWindowClick later uses as the lookup key.
            if (arr.get(i).get("place_type").equals("9")) {
                mar = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(arr.get(i).get("latittude")), Double.parseDouble(arr.get(i).get("longtitude"))))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin9))
                        .title(arr.get(i).get("place_name")));
                markerList.add(mar);
            }
        }
        // If no marker was added, b.build() would throw IllegalStateException because the bounds
        // are empty, so the camera stays.
        if (markerList.isEmpty()) {
            return;
        }
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (Marker m : markerList) {
            b.include(m.getPosition());
        }
        // Fits every pin into an 800 by 800 pixel area with 100 pixels of padding.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(b.build(), 800, 800, 100);
        googleMap.animateCamera(cu);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The tapped pin carries only its title, so the full row is fetched again by place name
        // off the main thread, in the language the screen was built in.
        new AsyncTask<String, Integer, HashMap<String, String>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(HashMap<String, String> hashMaps) {
                // An empty lookup result opens nothing.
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
        // Built from the freshly fetched row rather than from arr, using the same 23-key order as
        // the list path.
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
     * Supplies the contents of each marker's info window: a title view showing the marker title in
     * the app font.
     */
    public class infoAdapter implements GoogleMap.InfoWindowAdapter {
        LayoutInflater inflater = null;
        private TextView textViewTitle;

        public infoAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        // Returning null keeps the default window frame; contents come from getInfoContents
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // A new view is inflated on each call, and nothing is cached between markers.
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
     * Loads the rows of category for the current language behind a non-cancelable progress dialog.
     * Back on the main thread, a non-empty result replaces arr and goes through setData. An empty
     * result only closes the dialog, so the previous rows, list and pins stay in place.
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
            if (!hashMaps.isEmpty()) {
                arr = hashMaps;
                setData();
            } else {
                dialog.dismiss();
            }
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            if (strLang.equals("TH")) {
                // arr is left alone on the worker thread, as the adapter from an earlier load may
                // still hold it.
                return dbClass.SelectAllPlaceCategoryTH(category);
            } else {
                return dbClass.SelectAllPlaceCategoryEN(category);
            }
        }
    }

    /**
     * Orders row maps by the numeric value of one key rather than by its text. For distances "2.5"
     * and "10" it returns -1, so "2.5" comes first, whereas string order would put "10" first. A
     * missing or non-numeric value makes parseDouble throw.
     */
    class ArrComparator implements Comparator<Map<String, String>> {
        private final String key;

        public ArrComparator(String key) {
            this.key = key;
        }

        @Override
        public int compare(Map<String, String> first, Map<String, String> second) {
            double firstValue = Double.parseDouble(first.get(key));
            double secondValue = Double.parseDouble(second.get(key));
            if (firstValue < secondValue) {
                return -1;
            } else if (firstValue > secondValue) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
