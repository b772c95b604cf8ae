/*
 * Shows the places that match a search text in two views: a list sorted by distance, and pins on a
 * map. Tapping a row or a map info window opens the detail screen. onCreateView binds the views
 * and wires the listeners, then puts the "txt_search" extra into the search box and, through the
 * language check, starts a DownloadData task. That task queries the database off the main thread
 * and hands the rows to setData, which fills the list and requests the map; onMapReady then draws
 * the pins. The fields arr, dialog and strLang are shared between the UI thread and these tasks,
 * and chkLangApp sets strLang before any task reads it.
 */
package com.solralio.cmlumobile.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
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
 * Implements the three listener interfaces so the fragment itself handles the toggle buttons, the
 * map becoming ready and taps on marker info windows.
 */
public class SearchResultFragment extends Fragment implements
		View.OnClickListener, OnMapReadyCallback,
		GoogleMap.OnInfoWindowClickListener {

	/**
	 * Inflated layout; byWidget looks up every view through it, so it must be set first.
	 */
	View rootview;

	private ListView lv_allplace;
	private EditText etxt_search;
	/**
	 * Shared progress dialog; each task's onPreExecute replaces it, and setData or onPostExecute
	 * dismisses it.
	 */
	private ProgressDialog dialog;
	private myDBClass dbClass;
	private AllPlaceAdapter placeAdapter;
	private Intent p_page;
	RelativeLayout lay_list, lay_map;
	private ImageView img_btn_list, img_btn_map;

	private SharedPreferenceApp sharedPreferenceApp;
	private Typeface FontFace;
	/**
	 * Current result rows, replaced as a whole by DownloadData; the adapter, the row clicks and
	 * the markers all read it. Each row needs a numeric "distance" and parseable "latittude" and
	 * "longtitude" values.
	 */
	ArrayList<HashMap<String, String>> arr;
	/**
	 * Reused on every row click to carry the chosen place's fields to the detail screen.
	 */
	ArrayList<String> arrData;

	private MapFragment mapFragment;

	/**
	 * Language that was last applied; chkLangChanged compares the stored setting against it to
	 * decide whether to query again.
	 */
	String strLang;
	private String storedLang;
	private ArrayList<String> arr_map;
	/**
	 * Markers of the latest drawing, kept only to build the camera bounds.
	 */
	private ArrayList<Marker> markerList;
	private Marker mar;
	String txtSearch;

	public SearchResultFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootview = inflater.inflate(R.layout.search_result_fragment, container,
				false);

		// Uses the activity's framework fragment manager because MapFragment is not a support
		// fragment; the reference is only used later, in setData.
		mapFragment = (MapFragment) getActivity().getFragmentManager()
				.findFragmentById(R.id.map);
		// Order matters: setEvent and getDataIntent use views that byWidget binds, and chkLangApp
		// runs last so the first query reads the text just placed in the box.
		byWidget();
		setEvent();
		getDataIntent();
		chkLangApp();

		return rootview;
	}

	private void getDataIntent() {
		// getExtras() returns null when the activity was started without extras, which would throw
		// here.
		txtSearch = getActivity().getIntent().getExtras()
				.getString("txt_search");
		setTextSearch(txtSearch);

	}

	private String getEtxt() {
		return etxt_search.getText().toString();

	}

	private void setTextSearch(String txt) {
		etxt_search.setText(txt);

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
		// A query runs again only if the language setting changed while the screen was hidden; on
		// the first resume the values match, so no second download starts.
		chkLangChanged();

		Model_CMUL_App.getInstance().trackScreenView(
				"SearchResult Android");

	}

	private void setEvent() {
		img_btn_map.setOnClickListener(this);
		img_btn_list.setOnClickListener(this);
		etxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A null event comes from soft-keyboard actions; the check accepts either the
				// search action or a hardware Enter key-down.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH
							|| event == null
							|| event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						String txtSearch = etxt_search.getText().toString();
						// Blank input is ignored. The task reads the box itself in doInBackground,
						// so this local copy is only logged.
						if (txtSearch.trim().length() != 0) {
							new DownloadData().execute();

							Log.i("Chk etxt search", txtSearch);

						}

					}
				}
				// Returning false leaves the editor's default action handling in place.
				return false;
			}
		});

	}

	private void byWidget() {

		lay_list = (RelativeLayout) rootview.findViewById(R.id.lay_list);
		lay_map = (RelativeLayout) rootview.findViewById(R.id.lay_map);
		etxt_search = (EditText) rootview.findViewById(R.id.etxt_search);
		lv_allplace = (ListView) rootview.findViewById(R.id.lv_allplace);
		img_btn_map = (ImageView) rootview.findViewById(R.id.img_btn_map);
		img_btn_list = (ImageView) rootview.findViewById(R.id.img_btn_list);
		FontFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/db_helvethaica_x.ttf");
		etxt_search.setTypeface(FontFace);

		dbClass = new myDBClass(getActivity());
		arr = new ArrayList<HashMap<String, String>>();
		arrData = new ArrayList<String>();
		arr_map = new ArrayList<String>();
		markerList = new ArrayList<Marker>();

	}

	private void chkLangChanged() {
		sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
		storedLang = sharedPreferenceApp.getDataLang();
		// Same language: nothing to reload. Otherwise chkLangApp records the new value and queries
		// again.
		if (storedLang.equals(strLang)) {

		} else {
			chkLangApp();
		}

	}

	private void chkLangApp() {
		sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
		strLang = sharedPreferenceApp.getDataLang();

		// Any value other than "TH" takes the English branch. Both branches start the same task,
		// which chooses its query from strLang.
		if (strLang.equals("TH")) {
			langTh();
		} else {
			langEn();
		}
	}

	private void langTh() {

		getDataTH();
	}

	private void langEn() {

		getDataEN();

	}

	private void getDataTH() {

		new DownloadData().execute();
	}

	private void getDataEN() {

		new DownloadData().execute();
	}

	public void setData() {
		// Ascending by the parsed "distance"; for example, rows with "3.2" and "0.8" end up as 0.8
		// then 3.2. A value that does not parse throws NumberFormatException.
		Collections.sort(arr, new ArrComparator("distance"));
		placeAdapter = new AllPlaceAdapter(getActivity(), arr, "กม.");
		lv_allplace.setAdapter(placeAdapter);
		placeAdapter.notifyDataSetChanged();

		lv_allplace
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Fills a positional list of 23 fields in a fixed order, the same order
						// setDataMap uses; keep the two in step because the receiver gets only
						// positions. A missing key adds null.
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

		// Each new result set redraws the map through onMapReady. The dismiss closes the dialog
		// DownloadData opened.
		mapFragment.getMapAsync(this);
		dialog.dismiss();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_btn_map:
			// Disabling the active button stops it from being chosen again, while the icons and
			// layout visibility swap between the map view and the list view.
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

	@Override
	public void onInfoWindowClick(Marker marker) {
		Log.i("Chk Marker", marker.getTitle());

		// Looks up the tapped place by the marker title, passed in as data[0], and uses the same
		// language choice as the list query.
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
				// An empty lookup only shows a toast; otherwise the detail screen opens. The
				// dialog is closed in both cases.
				if (!hashMaps.isEmpty()) {
					setDataMap(hashMaps);

				} else {
					Toast.makeText(getActivity(), "! ไม่พบข้อมูล !",
							Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();

			}

			@Override
			protected HashMap<String, String> doInBackground(String... data) {

				HashMap<String, String> hashMaps = null;

				if (strLang.equals("TH")) {
					hashMaps = dbClass.SelectAllPlaceNameTH(data[0], "1");

				} else {
					hashMaps = dbClass.SelectAllPlaceNameEN(data[0], "1");

				}

				return hashMaps;
			}
		}.execute(marker.getTitle());

	}

	/**
	 * Builds the same 23-field positional list as a row click does, but from a single map lookup.
	 */
	private void setDataMap(HashMap<String, String> hashMaps) {

		arr_map.clear();
		arr_map.add(hashMaps.get("id"));
		arr_map.add(hashMaps.get("tags"));
		arr_map.add(hashMaps.get("place_type"));
		arr_map.add(hashMaps.get("place_name"));
		arr_map.add(hashMaps.get("province_id"));
		arr_map.add(hashMaps.get("place_detail"));
		arr_map.add(hashMaps.get("address"));
		arr_map.add(hashMaps.get("place_telephone"));
		arr_map.add(hashMaps.get("place_website"));
		arr_map.add(hashMaps.get("place_facebook"));
		arr_map.add(hashMaps.get("place_twitter"));
		arr_map.add(hashMaps.get("place_vdo"));
		arr_map.add(hashMaps.get("latittude"));
		arr_map.add(hashMaps.get("longtitude"));
		arr_map.add(hashMaps.get("place_opening_day"));
		arr_map.add(hashMaps.get("place_opening_time"));
		arr_map.add(hashMaps.get("place_budget"));
		arr_map.add(hashMaps.get("place_img_m"));
		arr_map.add(hashMaps.get("place_img_l"));
		arr_map.add(hashMaps.get("car_rental"));
		arr_map.add(hashMaps.get("travel_agent"));
		arr_map.add(hashMaps.get("customer"));
		arr_map.add(hashMaps.get("place_gallery"));

		p_page = new Intent(getActivity(), DetailPlaceActivity.class);
		p_page.putStringArrayListExtra("arrData", arr_map);
		startActivity(p_page);

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Removes the pins of an earlier result before the new ones are drawn.
		googleMap.clear();
		setMarkerOnMap(googleMap);
		setEventMap(googleMap);
		googleMap.setInfoWindowAdapter(new infoAdapter(getActivity()
				.getLayoutInflater()));
	}

	private void setMarkerOnMap(GoogleMap googleMap) {

		// markers of an earlier search were removed by googleMap.clear()
		markerList.clear();
		// Types not handled below, such as "6" or "7", keep the previous row's icon, or pin1 for
		// the first row. Note that type "4" uses pin5 and type "5" uses pin6.
		int img_mar = R.drawable.pin1;
		for (int i = 0; i < arr.size(); i++) {
			if (arr.get(i).get("place_type").equals("1")) {
				img_mar = R.drawable.pin1;
			} else if (arr.get(i).get("place_type").equals("2")) {
				img_mar = R.drawable.pin2;
			} else if (arr.get(i).get("place_type").equals("3")) {
				img_mar = R.drawable.pin3;
			} else if (arr.get(i).get("place_type").equals("4")) {
				img_mar = R.drawable.pin5;
			} else if (arr.get(i).get("place_type").equals("5")) {
				img_mar = R.drawable.pin6;
			} else if (arr.get(i).get("place_type").equals("8")) {
				img_mar = R.drawable.pin8;
			} else if (arr.get(i).get("place_type").equals("9")) {
				img_mar = R.drawable.pin9;
			}

			// The marker title is the place name, which onInfoWindowClick later uses as the lookup
			// key.
			mar = googleMap.addMarker(new MarkerOptions().position(
					new LatLng(
							Double.parseDouble(arr.get(i).get("latittude")),
							Double.parseDouble(arr.get(i).get("longtitude"))))
					.icon(BitmapDescriptorFactory.fromResource(img_mar))
					.title(arr.get(i).get("place_name")));
			markerList.add(mar);
		}
		// LatLngBounds.Builder.build() throws when nothing was included, hence this guard.
		if (arr.size() != 0) {
			LatLngBounds.Builder b = new LatLngBounds.Builder();
			for (Marker m : markerList) {
				b.include(m.getPosition());
			}
			LatLngBounds bounds = b.build();
			// Fits every pin inside an 800×800 pixel box with 100 pixels of padding; this overload
			// takes explicit sizes, so it does not depend on the map's layout.
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 800,
					800, 100);
			googleMap.animateCamera(cu);
		}

	}

	private void setEventMap(GoogleMap googleMap) {
		// Info window taps come back to onInfoWindowClick on this fragment.
		googleMap.setOnInfoWindowClickListener(this);

	}

	public class infoAdapter implements GoogleMap.InfoWindowAdapter {
		LayoutInflater inflater = null;
		private TextView textViewTitle;

		public infoAdapter(LayoutInflater inflater) {
			this.inflater = inflater;

		}

		@Override
		public View getInfoWindow(Marker marker) {
			// Returning null keeps the default window frame and makes the map call getInfoContents
			// for the inner content.
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {
			// Inflates a fresh view and loads the font on each call, then shows the marker title
			// in the custom typeface.
			View v = inflater.inflate(R.layout.infoadapter, null);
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
	 * Orders maps by the value under key, parsed as a double on every comparison; a missing key
	 * makes parseDouble throw.
	 */
	class ArrComparator implements Comparator<Map<String, String>> {
		private final String key;

		public ArrComparator(String key) {
			this.key = key;
		}

		public int compare(Map<String, String> first, Map<String, String> second) {
			double val_f = Double.parseDouble(first.get(key));
			double val_s = Double.parseDouble(second.get(key));

			return Double.compare(val_f, val_s);

		}
	}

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
		protected void onPostExecute(
				ArrayList<HashMap<String, String>> hashMaps) {
			// An empty result leaves the previous list and markers in place. The dialog is
			// dismissed here because setData is not called.
			if (hashMaps.isEmpty()) {
				Toast.makeText(getActivity(), "! ไม่พบข้อมูล !",
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			} else {
				Log.i("Chk size:", hashMaps.size() + "");
				// The adapter receives the task's own list rather than a copy.
				arr = hashMaps;
				setData();

			}

		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				String... data) {
			ArrayList<HashMap<String, String>> array_hash = null;

			// The English query runs only when the trimmed text is plain ASCII letters and digits
			// and the language is "EN". For example, "cafe" in EN goes to the English query, but
			// "cafe shop" (with a space) or any text under TH goes to the Thai query. Empty text
			// also matches, so the first load with an empty extra searches with "%%". The text is
			// wrapped in % wildcards on both sides.
			if (getEtxt().trim().toString().matches("[a-zA-Z0-9]*")
					&& strLang.equals("EN")) {
				array_hash = dbClass
						.SelectAllPlaceNameEN("%" + getEtxt().trim().toString()
								+ "%");

			} else {
				array_hash = dbClass
						.SelectAllPlaceNameTH("%" + getEtxt().trim().toString()
								+ "%");
			}

			return array_hash;
		}
	}

}
