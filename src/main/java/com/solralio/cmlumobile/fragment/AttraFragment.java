/*
 * Shows a list and a map of places for one category, loaded from a local database in the language
 * stored in the "langApp" preferences. onCreateView binds the views, reads the category from the
 * activity's intent and starts DownloadData. DownloadData queries the database off the UI thread
 * and hands the rows to setData. setData sorts them by distance, fills the list and then asks the
 * map for a callback, so markers are placed only after the rows exist. Tapping a list row or a
 * marker's info window opens DetailPlaceActivity with one place's fields in a fixed order.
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
 * The fragment is its own listener for the two toggle buttons, for map readiness and for info
 * window clicks, so every callback reads and writes the same fields below.
 */
public class AttraFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

	ImageView img_btn_list;
	ImageView img_btn_map;

	private RelativeLayout lay_list;
	private RelativeLayout lay_map;
	TextView txt_place_title;
	ListView lv_allplace;

	private Typeface FontFace;
	private SharedPreferenceApp sharedPreferenceApp;
	private ProgressDialog dialog;
	/**
	 * Rows of the current load, keyed by database column name; each load replaces the whole list,
	 * and the list adapter, the marker loop and row clicks all read it.
	 */
	private ArrayList<HashMap<String, String>> arr;
	/**
	 * Reused for every row click: cleared, refilled and put into the intent.
	 */
	private ArrayList<String> arrData;
	private AllPlaceAdapter placeAdapter;
	private Intent p_page;
	/**
	 * Language that was last applied; onResume compares it with the stored one to decide whether
	 * to reload.
	 */
	private String strLang;
	private String category;
	private myDBClass dbClass;
	private HashMap<String, String> map;

	private ArrayList<String> arr_map;

	private MapFragment mapFragment;

	/**
	 * Markers placed by the latest onMapReady, kept to compute the camera bounds.
	 */
	private ArrayList<Marker> markerList;
	Marker mar;

	View rootview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.allplace_fragment, container, false);
		mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
		// Bywidget must run first, because setEvent attaches listeners to the views it finds and
		// chkLangApp sets the title and starts a load that uses dbClass and the lists it creates.
		Bywidget();
		setEvent();
		// setEvent runs before this call, so category is already read when the download starts.
		chkLangApp();
		return rootview;
	}

	private void setEvent() {
		img_btn_list.setOnClickListener(this);
		img_btn_map.setOnClickListener(this);

		// read the category to load from the launching intent
		try {
			// The activity may start without extras, and category then stays null and is passed
			// on as the category.
			category = getActivity().getIntent().getExtras().getString("loadType");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Model_CMUL_App.getInstance().trackScreenView("Attractions Android");
		// On the first resume strLang was just set by onCreateView, so nothing reloads; if the
		// stored value changed from "EN" to "TH" meanwhile, the title and data load again.
		chkLangChanged();
	}

	private void Bywidget() {
		lay_list = (RelativeLayout) rootview.findViewById(R.id.lay_list);

		lay_map = (RelativeLayout) rootview.findViewById(R.id.lay_map);

		txt_place_title = (TextView) rootview.findViewById(R.id.txt_place_title);

		img_btn_list = (ImageView) rootview.findViewById(R.id.img_btn_list);
		img_btn_map = (ImageView) rootview.findViewById(R.id.img_btn_map);

		lv_allplace = (ListView) rootview.findViewById(R.id.lv_allplace);

		// One database helper, shared by DownloadData and the info window lookup.
		dbClass = new myDBClass(getActivity());

		// Create arrayList for add hashmap
		arr = new ArrayList<HashMap<String, String>>();

		arrData = new ArrayList<String>();
		arr_map = new ArrayList<String>();

		markerList = new ArrayList<Marker>();

		// setFont
		FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
		txt_place_title.setTypeface(FontFace);

		// The list is shown first; onClick switches between the two layers.
		lay_map.setVisibility(View.INVISIBLE);
	}

	private void chkLangChanged() {
		sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
		String storedLang = sharedPreferenceApp.getDataLang();
		// Calling equals on the stored value means a null strLang compares as different instead of
		// throwing.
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
		txt_place_title.setText(getResources().getString(R.string.ATTRACTIONSTH));
		getDataTH();
	}

	private void langEn() {
		txt_place_title.setText(getResources().getString(R.string.ATTRACTIONS));
		getDataEN();

	}

	@Override
	public void onClick(View v) {
		// The button for the layer now shown is disabled, so tapping it again does nothing until
		// the other layer is chosen.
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
		// Both language paths start the same task; doInBackground chooses the query from strLang.
		new DownloadData().execute();
	}

	/**
	 * Runs on the UI thread from onPostExecute. The sort is ascending by the parsed "distance"
	 * value, so rows with "5.2", "0.8" and "12" end up in the order 0.8, 5.2, 12.
	 */
	public void setData() {
		Collections.sort(arr, new ArrComparator("distance"));
		// The adapter gets the sorted rows and a fixed label string.
		placeAdapter = new AllPlaceAdapter(getActivity(), arr, "กม.");
		lv_allplace.setAdapter(placeAdapter);

		lv_allplace.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// These 23 fields are added in the same order as in setDataMap, so both ways of
				// opening the detail screen build the same list; change the two together. A key
				// that is absent adds a null entry.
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

		// Each finished load asks for the map again, and onMapReady clears the old markers before
		// placing new ones.
		mapFragment.getMapAsync(this);

		// The dialog was created in the onPreExecute of the task that called this method.
		dialog.dismiss();
	}

	private void getDataEN() {
		new DownloadData().execute();
	}

	/**
	 * Builds the detail list from a single database row, for places opened from a marker's info
	 * window.
	 */
	private void setDataMap(HashMap<String, String> map) {
		arr_map.clear();
		arr_map.add(map.get("id"));
		arr_map.add(map.get("tags"));
		arr_map.add(map.get("place_type"));
		arr_map.add(map.get("place_name"));
		arr_map.add(map.get("province_id"));
		arr_map.add(map.get("place_detail"));
		arr_map.add(map.get("address"));
		arr_map.add(map.get("place_telephone"));
		arr_map.add(map.get("place_website"));
		arr_map.add(map.get("place_facebook"));
		arr_map.add(map.get("place_twitter"));
		arr_map.add(map.get("place_vdo"));
		arr_map.add(map.get("latittude"));
		arr_map.add(map.get("longtitude"));
		arr_map.add(map.get("place_opening_day"));
		arr_map.add(map.get("place_opening_time"));
		arr_map.add(map.get("place_budget"));
		arr_map.add(map.get("place_img_m"));
		arr_map.add(map.get("place_img_l"));
		arr_map.add(map.get("car_rental"));
		arr_map.add(map.get("travel_agent"));
		arr_map.add(map.get("customer"));
		arr_map.add(map.get("place_gallery"));

		p_page = new Intent(getActivity(), DetailPlaceActivity.class);
		p_page.putStringArrayListExtra("arrData", arr_map);
		startActivity(p_page);
	}

	/**
	 * Loads every place of the current category; the result replaces arr only when it is not
	 * empty.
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
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			// On an empty result, only the dialog is closed, and the list and markers from any
			// earlier load stay as they were.
			if (!result.isEmpty()) {
				arr = result;
				setData();
			} else {
				dialog.dismiss();
			}

		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
			// strLang is read when the background work runs, not when the task is created.
			if (strLang.equals("TH")) {
				return dbClass.SelectAllPlaceCategoryTH(category);
			} else {
				return dbClass.SelectAllPlaceCategoryEN(category);
			}

		}

	}

	/**
	 * Returning null from getInfoWindow keeps the default frame, and the Maps API then uses
	 * getInfoContents for the inner view.
	 */
	public class infoAdapter implements GoogleMap.InfoWindowAdapter {
		LayoutInflater inflater = null;

		public infoAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {
			// A new view is inflated each time a window is shown.
			View v = inflater.inflate(R.layout.infoadapter, null);
			if (marker != null) {

				// The title view is kept in a field, so the click listener shows the text of
				// whichever window was built last.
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

		private TextView textViewTitle;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Looks the place up by the marker's title, which setMarkerOnMap set to the place name,
		// and opens the detail screen with the row it finds.
		new AsyncTask<String, Integer, HashMap<String, String>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(HashMap<String, String> result) {
				// When no row comes back, nothing is opened.
				if (!result.isEmpty()) {
					setDataMap(result);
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

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Clearing the map and markerList first keeps markers from a previous load from piling up.
		googleMap.clear();
		markerList.clear();
		googleMap.setInfoWindowAdapter(new infoAdapter(getActivity().getLayoutInflater()));
		setMarkerOnMap(googleMap);
		setEventMap(googleMap);

	}

	private void setMarkerOnMap(GoogleMap map) {
		// markers only for the first 60 places of type "2"
		int count = Math.min(60, arr.size());
		for (int i = 0; i < count; i++) {
			// place_type is compared as text, so only the exact string "2" gets a marker.
			if (arr.get(i).get("place_type").equals("2")) {
				mar = map.addMarker(new MarkerOptions()
						.position(
								new LatLng(Double.parseDouble(arr.get(i).get("latittude")), Double.parseDouble(arr
										.get(i).get("longtitude"))))
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin2))
						.title(arr.get(i).get("place_name")));
				markerList.add(mar);
			}
		}

		// LatLngBounds.Builder cannot build bounds from zero points, so the camera is left
		// unchanged when there are no markers.
		if (markerList.isEmpty()) {
			return;
		}
		
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		for (Marker m : markerList) {
			b.include(m.getPosition());
		}

		// Passing an explicit width and height of 800 pixels with 100 pixels of padding lets the
		// bounds be applied even before the map view has been laid out.
		CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(b.build(), 800,800, 100);
		map.animateCamera(cu);
	}

	private void setEventMap(GoogleMap map) {
		// Info window clicks go to this fragment's onInfoWindowClick.
		map.setOnInfoWindowClickListener(this);
	}

	// sort arraylist from hashmap
	class ArrComparator implements Comparator<Map<String, String>> {
		/**
		 * Name of the map entry whose numeric value sets the order.
		 */
		private final String key;

		public ArrComparator(String key) {
			this.key = key;
		}

		/**
		 * Each value is parsed on every comparison, and the result is ascending, so 0.8 comes
		 * before 5.2.
		 */
		public int compare(Map<String, String> first, Map<String, String> second) {
			double firstValue = Double.parseDouble(first.get(key));
			double secondValue = Double.parseDouble(second.get(key));
			// A missing or non-numeric "distance" throws while sorting.
			return Double.compare(firstValue, secondValue);
		}
	}

}
