/*
 * Shows the accommodation places of one category, read from the local database, as a list sorted
 * by distance and as map pins, with two buttons to switch views. onCreateView finds the views,
 * reads the category from the activity intent and loads data in the language saved in shared
 * preferences; DownloadData queries off the main thread, then setData fills the list and requests
 * the map, whose onMapReady places pins. onResume reloads only when the saved language changes.
 * Tapping a list row or a pin's info window opens DetailPlaceActivity with the place's fields in a
 * fixed order.
 */
package com.solralio.cmlumobile.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import java.util.List;
import java.util.Map;

public class AccomFragment extends Fragment implements View.OnClickListener,
		OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

	View rootview;
	RelativeLayout lay_list, lay_map;
	ImageView img_btn_list, img_btn_map;
	TextView txt_place_title;

	ListView lv_allplace;

	private myDBClass dbClass;

	/**
	 * Rows of the current load, one map of column name to value per place; DownloadData replaces
	 * it and setData sorts it in place.
	 */
	ArrayList<HashMap<String, String>> arr;
	HashMap<String, String> map;

	AllPlaceAdapter placeAdapter;

	private boolean isLoadMore = false;
	private Handler mHandler = new Handler();
	private int mCurrentPage = 1, mItemPerRow = 20;

	private MapFragment mapFragment;
	private Marker mar;

	/**
	 * Holds the progress dialog most recently shown by either background task; each task's
	 * onPreExecute replaces it.
	 */
	private ProgressDialog dialog;

	/**
	 * Pins added by the latest onMapReady; their positions set the camera bounds.
	 */
	List<Marker> markerList;

	ArrayList<HashMap<String, String>> c_arr;
	ArrayList<String> arrData;
	public Intent p_page;
	private ProgressDialog mLoading;

	private String category;

	private ArrayList<String> arr_map;

	private SharedPreferenceApp sharedPreferenceApp;
	private String strLang, storedLang;
	/**
	 * Distance unit suffix handed to the list adapter, set together with the language.
	 */
	private String txt_km;
	private Typeface FontFace;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.allplace_fragment, container,
				false);

		// Looked up through the activity's FragmentManager, not this fragment's child manager.
		mapFragment = (MapFragment) getActivity().getFragmentManager()
				.findFragmentById(R.id.map);

		Bywidget();
		setEvent();
		chkLangApp();
		return rootview;
	}

	private void setEvent() {

		img_btn_list.setOnClickListener(this);
		img_btn_map.setOnClickListener(this);

		// Category comes from the launching intent
		try {
			// A missing extras bundle throws here and leaves category null, which then reaches
			// the database query.
			category = getActivity().getIntent().getExtras()
					.getString("loadType");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onCreateView has already set strLang, so the first resume does not load the data a
		// second time.
		chkLangChanged();
		Model_CMUL_App.getInstance().trackScreenView(
				"Accommodations Android");
	}

	private void Bywidget() {
		lay_list = (RelativeLayout) rootview.findViewById(R.id.lay_list);
		lay_map = (RelativeLayout) rootview.findViewById(R.id.lay_map);

		txt_place_title = (TextView) rootview.findViewById(R.id.txt_place_title);

		img_btn_list = (ImageView) rootview.findViewById(R.id.img_btn_list);
		img_btn_map = (ImageView) rootview.findViewById(R.id.img_btn_map);

		lv_allplace = (ListView) rootview.findViewById(R.id.lv_allplace);

		// The database helper is created here and used by both background tasks.
		dbClass = new myDBClass(getActivity());
		arr = new ArrayList<HashMap<String, String>>();
		c_arr = new ArrayList<HashMap<String, String>>();
		arrData = new ArrayList<String>();
		arr_map = new ArrayList<String>();

		markerList = new ArrayList<Marker>();

		FontFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/db_helvethaica_x.ttf");
		txt_place_title.setTypeface(FontFace);

		// The map keeps its layout space before the first toggle.
		lay_map.setVisibility(View.INVISIBLE);

	}

	private void chkLangChanged() {
		sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
		storedLang = sharedPreferenceApp.getDataLang();

		// Compares the saved language with the one used by the last load; a saved "EN" against
		// "TH" reruns chkLangApp and so reloads the data.
		if (!storedLang.equals(strLang)) {
			chkLangApp();
		}

	}

	private void chkLangApp() {
		sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
		strLang = sharedPreferenceApp.getDataLang();
		// Only the exact value "TH" selects Thai; any other saved value falls back to English.
		if (strLang.equals("TH")) {
			langTh();
		} else {
			langEn();
		}
	}

	private void langTh() {
		txt_place_title.setText(getResources().getString(
				R.string.ACCOMMODATIONSTH));
		txt_km = "กม.";
		getDataTH();
	}

	private void langEn() {
		txt_place_title.setText(getResources().getString(
				R.string.ACCOMMODATIONS));
		txt_km = "Km.";
		getDataEN();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_btn_map:
			// Disabling the pressed button and enabling the other keeps the shown mode from being
			// chosen again.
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

	/**
	 * Both language branches start the same task; the task reads strLang itself to pick the query.
	 */
	private void getDataTH() {
		new DownloadData().execute();
	}

	public void setData() {
		// Distances are compared as numbers, so "9" sorts before "10", unlike string order.
		Collections.sort(arr, new ArrComparator("distance"));
		placeAdapter = new AllPlaceAdapter(getActivity(), arr, txt_km);
		lv_allplace.setAdapter(placeAdapter);

		lv_allplace
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The order of these adds fixes each field's position in the list handed
						// to DetailPlaceActivity; setDataMap adds the same keys in the same order.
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

						p_page = new Intent(getActivity(),
								DetailPlaceActivity.class);
						p_page.putStringArrayListExtra("arrData", arrData);
						startActivity(p_page);
					}
				});
		// Pins are built only once list data exists; every successful load asks for the map again,
		// which reruns onMapReady.
		mapFragment.getMapAsync(this);

		dialog.dismiss();
	}

	private void getDataEN() {
		new DownloadData().execute();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Clears earlier pins from the map and from markerList, so bounds take in only this
		// load's markers.
		googleMap.clear();
		markerList.clear();
		setMarkerOnMap(googleMap);
		// Info window taps come back to onInfoWindowClick.
		setEventMap(googleMap);
		googleMap
				.setInfoWindowAdapter(new infoAdapter(getActivity()
						.getLayoutInflater()));

	}

	private void setEventMap(GoogleMap googleMap) {
		googleMap.setOnInfoWindowClickListener(this);
	}

	// Marker On Map
	private void setMarkerOnMap(GoogleMap googleMap) {

		for (int i = 0; i < arr.size(); i++) {
			// Only rows whose place_type is "1" get a pin, and their coordinates must parse as
			// doubles.
			if (arr.get(i).get("place_type").equals("1")) {
				mar = googleMap.addMarker(new MarkerOptions()
						.position(
								new LatLng(Double.parseDouble(arr.get(i).get(
										"latittude")), Double.parseDouble(arr
										.get(i).get("longtitude"))))
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.pin1))
						.title(arr.get(i).get("place_name")));
				markerList.add(mar);
			}
		}

		// build throws IllegalStateException when markerList is empty, so the camera stays.
		if (markerList.isEmpty()) {
			return;
		}
		final LatLngBounds.Builder b = new LatLngBounds.Builder();

		for (final Marker m : markerList) {
			b.include(m.getPosition());
		}

		// Fits all pins into an 800 by 800 pixel area with 100 pixels of padding.
		final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(b.build(),
				800, 800, 100);
		googleMap.animateCamera(cu);

	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Looks the place up again by the pin title, which setMarkerOnMap set to the place name,
		// with place type "1", and opens the detail screen only when a row comes back.
		new AsyncTask<String, Integer, HashMap<String, String>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				dialog = new ProgressDialog(getActivity());
				dialog.setMessage(getResources().getString(
						R.string.status_loading_en));
				dialog.setCancelable(false);
				dialog.show();

			}

			@Override
			protected void onPostExecute(HashMap<String, String> hashMaps) {
				if (!hashMaps.isEmpty()) {
					setDataMap(hashMaps);
				}
				dialog.dismiss();
			}

			@Override
			protected HashMap<String, String> doInBackground(String... params) {
				// Picks the Thai or English query from the language of the last load.
				if (strLang.equals("TH")) {
					return dbClass.SelectAllPlaceNameTH(params[0], "1");
				} else {
					return dbClass.SelectAllPlaceNameEN(params[0], "1");
				}
			}

		}.execute(marker.getTitle());
	}

	/**
	 * Builds the same field order as the list-row click, from a single database row, then starts
	 * the detail screen.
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

	public class infoAdapter implements GoogleMap.InfoWindowAdapter {

		LayoutInflater inflater = null;

		private TextView textViewTitle;

		public infoAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			// Returning null keeps the default info window frame and fills it from
			// getInfoContents.
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {
			View v = inflater.inflate(R.layout.infoadapter, null);

			// The title shown is the marker title, set from place_name in setMarkerOnMap.
			if (marker != null) {

				textViewTitle = (TextView) v.findViewById(R.id.textViewTitle);
				Typeface FontFace = Typeface.createFromAsset(getActivity()
						.getAssets(), "fonts/db_helvethaica_x.ttf");
				textViewTitle.setTypeface(FontFace);
				textViewTitle.setText(marker.getTitle());

				textViewTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(getActivity(), textViewTitle.getText(),
								Toast.LENGTH_SHORT).show();
					}
				});
			}

			return v;
		}

	}

	/**
	 * Runs the category query for the current language on a background thread and passes a
	 * non-empty result to setData; on an empty result setData is skipped, so the map is not
	 * requested again.
	 */
	public class DownloadData extends
			AsyncTask<String, Integer, ArrayList<HashMap<String, String>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new ProgressDialog(getActivity());
			dialog.setMessage(getResources().getString(
					R.string.status_loading_en));
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> hashMaps) {
			if (!hashMaps.isEmpty()) {
				arr = hashMaps;
				setData();
			}
			// Dismisses the dialog whether or not rows came back.
			dialog.dismiss();
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				String... params) {

			// arr, which the list adapter may still hold, is left alone here; the result replaces
			// arr only when it is not empty.
			if (strLang.equals("TH")) {
				return dbClass.SelectAllPlaceCategoryTH(category);
			} else {
				return dbClass.SelectAllPlaceCategoryEN(category);
			}

		}
	}

	/**
	 * Orders place rows by one numeric column, ascending; a missing or non-numeric value makes
	 * Double.parseDouble throw and stops the sort.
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
			return Double.compare(firstValue, secondValue);
		}

	}

}
