/*
 * Builds the home screen: a search box, a place-and-weather header, and two view pagers filled
 * from the local database. onCreateView reads the device position, finds the views, sets the font
 * and wires the listeners, then starts two background tasks whose results are turned into pages of
 * visitor and shared-routing fragments. Each onResume reverse-geocodes the position read at view
 * creation, and when that lookup ends, a weather request fills the temperature and icon. The row
 * lists and the per-page scratch lists are fields shared by the page builders and the task
 * callbacks, so the views and lists must exist before the tasks start.
 */
package com.solralio.cmlumobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.AllSharedRoutingActivity;
import com.solralio.cmlumobile.activity.AllVisitorActivity;
import com.solralio.cmlumobile.activity.SearchResultActivity;
import com.solralio.cmlumobile.adapter.MyVisitorAdapter;
import com.solralio.cmlumobile.adapter.SharedRoutingAdapter;
import com.solralio.cmlumobile.model.CurrentLocation;
import com.solralio.cmlumobile.model.Model_CMUL_App;
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.myDBClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {

    ViewPager pager, pager_shared;
    private MyVisitorAdapter mPagerAdapter;
    private TextView txt_visitor, txt_Shared;
    private SharedRoutingAdapter routingAdapter;
    EditText etxt_search;
    private Intent p_page;
    /**
     * Visitor rows as loaded from the database; replaced by the task result only when that result
     * is non-empty.
     */
    private ArrayList<HashMap<String, String>> arr;
    private myDBClass dbClass;
    /**
     * Shared-routing rows after waypoint parsing; the task appends to it, and byWidget creates a
     * fresh list each time the view is built.
     */
    private ArrayList<HashMap<String, String>> arrShareRoiting;
    /**
     * Scratch lists that collect the values for the page being built; they are swapped for new
     * lists after each page so that later rows never reach an earlier page's lists.
     */
    private ArrayList<String> arr_id, arr_img, arr_detail, arr_place, arr_img_event, arr_name,
            arr_id_shared, arr_img_shared, arr_name_shared, arr_distance_shared, arr_desc_shared, arr_waypoint_shared;
    private ImageView triple_visitor, triple_shared;
    TextView txt_location, txt_temp;
    private Typeface FontFace;
    ImageView img_weather;
    private String iconurl;
    private AQuery aq;
    private Double celsius;
    private Handler handler = new Handler();
    private CurrentLocation current;
    /**
     * "lat,lng" text sent to the geocoder, set once in getCurrentLocation during onCreateView.
     */
    private String latlng = "";
    private SharedPreferenceApp sharedPreferenceApp;
    View rootView;
    String member_image;
    private CurrentLocation currentLocation;
    /**
     * txt_province is what the location label shows, so it reads "Loading..." until a geocode
     * succeeds; txt_pro holds the province name and stays null until the first successful lookup.
     */
    private String txt_province = "Loading...", txt_pro;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        // This policy allows network and disk work on the main thread from here on, for every API
        // level above Gingerbread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // The order matters: latlng must be set before onResume geocodes it, and byWidget must
        // find the views and create the lists before setWidget styles them and setEvent starts
        // tasks whose callbacks fill them.
        getCurrentLocation();
        byWidget();
        setWidget();
        setEvent();

        return rootView;

    }

    /**
     * Wires the search box and both arrow images, then starts the two database loads; their
     * onPostExecute callbacks build the pagers on the main thread.
     */
    private void setEvent() {
        triple_shared.setOnClickListener(this);

        etxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null event comes from a soft-keyboard action, so it is accepted whatever the
                // action id; a hardware key counts only on its down press and only if the action
                // is search or the key is Enter, so a single press does not search twice.
                if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && (actionId == EditorInfo.IME_ACTION_SEARCH || event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String keyword = etxt_search.getText().toString();
                    // Blank or whitespace-only input is ignored; after a search starts, the box is
                    // cleared so the next search begins empty.
                    if (keyword.trim().length() != 0) {
                        p_page = new Intent(getActivity(), SearchResultActivity.class);
                        p_page.putExtra("txt_search", keyword);
                        startActivity(p_page);
                        etxt_search.setText("");
                    }
                }
                // Returning false leaves the key event unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
        triple_visitor.setOnClickListener(this);

        new DownloadData().execute();
        new DownloadDataSharedRouting().execute();
    }

    private void setWidget() {
        FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
        etxt_search.setTypeface(FontFace);
        txt_location.setTypeface(FontFace);
        txt_temp.setTypeface(FontFace);
        txt_visitor.setTypeface(FontFace, Typeface.BOLD);
        txt_Shared.setTypeface(FontFace, Typeface.BOLD);
    }

    /**
     * Finds every view used later and creates the empty row and scratch lists; the tasks started
     * in setEvent rely on these lists being non-null.
     */
    private void byWidget() {
        triple_visitor = (ImageView) rootView.findViewById(R.id.triple_visitor);
        triple_shared = (ImageView) rootView.findViewById(R.id.triple_shared);

        pager_shared = (ViewPager) rootView.findViewById(R.id.pager_shared);
        pager = (ViewPager) rootView.findViewById(R.id.pager_visitor);
        txt_Shared = (TextView) rootView.findViewById(R.id.txt_Shared);
        etxt_search = (EditText) rootView.findViewById(R.id.etxt_search);
        txt_location = (TextView) rootView.findViewById(R.id.txt_location);
        txt_temp = (TextView) rootView.findViewById(R.id.txt_temp);
        img_weather = (ImageView) rootView.findViewById(R.id.imageView2);
        txt_visitor = (TextView) rootView.findViewById(R.id.txt_visitor);

        arr = new ArrayList<>();
        dbClass = new myDBClass(getActivity());
        arr_id = new ArrayList<>();
        arr_img = new ArrayList<>();
        arr_detail = new ArrayList<>();
        arr_place = new ArrayList<>();
        arr_img_event = new ArrayList<>();
        arr_name = new ArrayList<>();

        arr_id_shared = new ArrayList<>();
        arr_img_shared = new ArrayList<>();
        arr_name_shared = new ArrayList<>();
        arr_distance_shared = new ArrayList<>();
        arr_desc_shared = new ArrayList<>();
        arr_waypoint_shared = new ArrayList<>();
        arrShareRoiting = new ArrayList<>();
    }

    /**
     * Called only once visitor rows exist; sets the visitor pager adapter on the activity's
     * fragment manager with pages of up to four rows.
     */
    private void initialisePaging() {
        List<Fragment> fragments = getFragmentsVisitor();
        mPagerAdapter = new MyVisitorAdapter(getActivity().getSupportFragmentManager(), fragments);
        pager.setAdapter(mPagerAdapter);
    }

    /**
     * Called after every shared-routing load, even one that adds no rows, in which case the pager
     * gets an adapter with no pages.
     */
    private void initialise() {
        List<Fragment> fragments_shared = getFragmentsShared();
        routingAdapter = new SharedRoutingAdapter(getActivity().getSupportFragmentManager(), fragments_shared);
        pager_shared.setAdapter(routingAdapter);
    }

    /**
     * Builds one page per shared row, each given single-element lists; with three rows it returns
     * three fragments whose lists each hold one value.
     */
    private List<Fragment> getFragmentsShared() {
        List<Fragment> list_shared = new ArrayList<>();
        for (int i = 1; i <= arrShareRoiting.size(); i++) {
            arr_id_shared.add(arrShareRoiting.get(i - 1).get("shared_id"));
            arr_name_shared.add(arrShareRoiting.get(i - 1).get("event_name"));
            arr_img_shared.add(arrShareRoiting.get(i - 1).get("event_image"));
            arr_distance_shared.add(arrShareRoiting.get(i - 1).get("distance"));
            arr_desc_shared.add(arrShareRoiting.get(i - 1).get("event_desc"));
            arr_waypoint_shared.add(arrShareRoiting.get(i - 1).get("waypoints"));
            // member_image is a single string per page, not a list, so the field ends up holding
            // the last row's value.
            member_image = arrShareRoiting.get(i - 1).get("member_image");
            list_shared.add(Shared_Routing_Fragment.newInstance(arr_id_shared, arr_name_shared, arr_img_shared, arr_distance_shared, arr_desc_shared, member_image, arr_waypoint_shared));
            // New lists replace the ones just handed to the fragment rather than clearing them, so
            // that fragment's lists are not emptied or changed by the next row.
            arr_id_shared = new ArrayList<>();
            arr_img_shared = new ArrayList<>();
            arr_name_shared = new ArrayList<>();
            arr_distance_shared = new ArrayList<>();
            arr_desc_shared = new ArrayList<>();
            arr_waypoint_shared = new ArrayList<>();
        }
        return list_shared;
    }


    /**
     * Turns the visitor rows into fragments; an empty arr produces no pages, since the loop body
     * never runs.
     */
    private List<Fragment> getFragmentsVisitor() {
        List<Fragment> list_visitor = new ArrayList<>();
        for (int i = 1; i <= arr.size(); i++) {
            arr_id.add(arr.get(i - 1).get("visitor_id"));
            arr_img.add(arr.get(i - 1).get("visitor_image"));
            arr_detail.add(arr.get(i - 1).get("event_desc"));
            arr_place.add(arr.get(i - 1).get("place_json"));
            arr_img_event.add(arr.get(i - 1).get("event_image"));
            arr_name.add(arr.get(i - 1).get("event_name"));
            // Visitor rows are grouped four per page: with 10 rows, rows 1-4 and 5-8 become two
            // pages, and rows 9-10 a last page of two.
            if (i % 4 == 0 || i == arr.size()) {
                list_visitor.add(Visitor_Fragment.newInstance(arr_id, arr_img, arr_name, arr_detail, arr_img_event, arr_place));
                // Fresh lists start the next page and leave the finished page's lists untouched.
                arr_id = new ArrayList<>();
                arr_detail = new ArrayList<>();
                arr_name = new ArrayList<>();
                arr_place = new ArrayList<>();
                arr_img = new ArrayList<>();
                arr_img_event = new ArrayList<>();
            }
        }

        return list_visitor;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen under a fixed name on every resume, not just the first.
        Model_CMUL_App.getInstance().trackScreenView("Home Android");

        // Starts a reverse geocode of the position saved at view creation; its result and the
        // weather request that follows arrive later on the main thread.
        getLocation();

        currentLocation = new CurrentLocation(getActivity());
        final double lat = currentLocation.getLat();
        final double lng = currentLocation.getLng();

        // A reading is saved to the user profile only when both coordinates are non-zero; a zero
        // in either is taken as no fix and only logged.
        if (lat != 0.0 && lng != 0.0) {
            sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
            sharedPreferenceApp.setLocation("" + lat, "" + lng);
        } else {
            Log.i("cannot get Location", "..........");
            currentLocation = new CurrentLocation(getActivity());
        }

    }

    /**
     * Asks the weather service for current conditions at the fixed place in the URL; AQuery
     * delivers the callback on the main thread, so the views are updated there directly.
     */
    private void setWeather(final String txt_pros) {
        aq = new AQuery(getActivity());
        String url = "http://api.openweathermap.org/data/2.5/weather?q=chiangmai,th";

        try {
            aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    // A null body (network or parse failure) leaves the temperature and icon as
                    // they were.
                    if (json != null) {
                        try {
                            JSONArray imgweatherurl = json.getJSONArray("weather");
                            JSONObject weather = json.getJSONObject("main");

                            JSONObject c = imgweatherurl.getJSONObject(0);
                            iconurl = c.getString("icon");

                            String temp = weather.getString("temp");
                            // Kelvin to Celsius
                            celsius = Double.parseDouble(temp) - 273.15;
                            txt_temp.setText(String.format("%.1f", celsius));

                            // Each icon code maps to one drawable; a code not listed leaves the
                            // current image in place.
                            if (iconurl.equals("01d")) {
                                img_weather.setImageResource(R.drawable.sun);
                            } else if (iconurl.equals("01n")) {
                                img_weather.setImageResource(R.drawable.moon);
                            } else if (iconurl.equals("02d")) {
                                img_weather.setImageResource(R.drawable.cloundsun);
                            } else if (iconurl.equals("02n")) {
                                img_weather.setImageResource(R.drawable.cloundmoon);
                            } else if (iconurl.equals("03d")) {
                                img_weather.setImageResource(R.drawable.cloundone);
                            } else if (iconurl.equals("03n")) {
                                img_weather.setImageResource(R.drawable.cloundtwo);
                            } else if (iconurl.equals("04d")) {
                                img_weather.setImageResource(R.drawable.dbcloundday);
                            } else if (iconurl.equals("04n")) {
                                img_weather.setImageResource(R.drawable.dbcloundnight);
                            } else if (iconurl.equals("09d")) {
                                img_weather.setImageResource(R.drawable.cloundrainday);
                            } else if (iconurl.equals("09n")) {
                                img_weather.setImageResource(R.drawable.cloundrainnight);
                            } else if (iconurl.equals("10d")) {
                                img_weather.setImageResource(R.drawable.cloundsunrain);
                            } else if (iconurl.equals("10n")) {
                                img_weather.setImageResource(R.drawable.cloundrainmoon);
                            } else if (iconurl.equals("11d")) {
                                img_weather.setImageResource(R.drawable.cloundlightingday);
                            } else if (iconurl.equals("11n")) {
                                img_weather.setImageResource(R.drawable.cloundlightingnight);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the position once and formats it as "lat,lng" for the geocode URL; it runs only from
     * onCreateView, so later resumes reuse this position.
     */
    private void getCurrentLocation() {
        current = new CurrentLocation(getActivity());
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        latlng = current.getLat() + "," + current.getLng();
        Log.i("chk location", current.getLat() + "," + current.getLng());
    }

    /**
     * Runs the geocode request off the main thread; doInBackground writes the place fields and
     * onPostExecute shows them and then asks for weather.
     */
    private void getLocation() {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {

                OkHttpClient okHttpClient = new OkHttpClient();
                Request.Builder builder = new Request.Builder();
                Request request = builder.url("http://maps.googleapis.com/maps/api/geocode/json?latlng=" + latlng).build();
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    // A non-2xx reply is only logged; the label then keeps its previous text.
                    if (response.isSuccessful()) {
                        final String body = response.body().string();
                        JSONObject jsonObject = new JSONObject(body);
                        // Only the first result is used; an empty results array throws a
                        // JSONException that is caught below, leaving the fields unchanged.
                        JSONArray components = jsonObject.getJSONArray("results").getJSONObject(0).getJSONArray("address_components");

                        // Components are taken by position, with entries 2 and 3 forming the label
                        // and entry 4 the province; a result with fewer than five components
                        // throws here and is caught below.
                        JSONObject tumbon = components.getJSONObject(2);
                        JSONObject amp = components.getJSONObject(3);
                        JSONObject province = components.getJSONObject(4);

                        txt_province = tumbon.getString("short_name") + "  " + amp.getString("short_name");
                        txt_pro = province.getString("short_name");

                        // The official Thai name of the capital is swapped for the English one.
                        if (txt_pro.equals("Krung Thep Maha Nakhon"))
                            txt_pro = "Bangkok";
                    } else {
                        Log.i("chk:", "Not Success - code : " + response.code());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Returns the label field even when the request failed, so onPostExecute shows
                // "Loading..." or the last successful place.
                return txt_province;
            }

            @Override
            protected void onPostExecute(String string) {
                super.onPostExecute(string);
                // Weather is requested after every geocode attempt, failed or not, so the
                // temperature refreshes on each resume.
                setWeather(txt_pro);
                txt_location.setText(string);
            }
        }.execute();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Loads the visitor rows from the local database off the main thread and builds the visitor
     * pager when any exist.
     */
    public class DownloadData extends AsyncTask<String, Integer, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> hashMaps) {
            // An empty result leaves arr as it was and the pager without a new adapter.
            if (!hashMaps.isEmpty()) {
                arr = hashMaps;
                initialisePaging();
            }
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            return dbClass.SelectAllVisitorImage();
        }
    }


    @Override
    public void onClick(View v) {
        // Only the two arrow images register this listener; each opens the full list for its
        // pager.
        switch (v.getId()) {
            case R.id.triple_visitor:
                p_page = new Intent(getActivity(), AllVisitorActivity.class);
                startActivity(p_page);
                break;
            case R.id.triple_shared:
                p_page = new Intent(getActivity(), AllSharedRoutingActivity.class);
                startActivity(p_page);
                break;
        }
    }
    /**
     * Loads shared routes from the database, adds a distance to each row from its waypoint JSON,
     * and builds the shared pager.
     */
    private class DownloadDataSharedRouting extends AsyncTask<String, Integer, ArrayList<HashMap<String, String>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> hashMaps) {
            // Rows whose waypoints are not a JSON array, are empty, or whose first waypoint has no
            // "distance" throw inside the try and are skipped, so the pager may hold fewer pages
            // than the database has rows.
            for (int i = 0; i < hashMaps.size(); i++) {
                String waypoints = hashMaps.get(i).get("waypoints");
                String shared_id = hashMaps.get(i).get("shared_id");
                String member_image = hashMaps.get(i).get("member_image");
                String event_name = hashMaps.get(i).get("event_name");
                String event_image = hashMaps.get(i).get("event_image");
                String event_desc = hashMaps.get(i).get("event_desc");
                JSONArray jsonArray;
                try {
                    HashMap<String, String> row = new HashMap<>();
                    jsonArray = new JSONArray(waypoints);
                    JSONObject firstWaypoint = jsonArray.getJSONObject(0);
                    row.put("shared_id", shared_id);
                    // The distance shown for a route is read from the first waypoint only.
                    row.put("distance", firstWaypoint.getString("distance"));
                    row.put("event_name", event_name);
                    row.put("event_image", event_image);
                    row.put("event_desc", event_desc);
                    row.put("member_image", member_image);
                    row.put("waypoints", waypoints);
                    arrShareRoiting.add(row);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs after the loop whatever the outcome, so a load with no usable rows still gives
            // the pager an adapter, with zero pages.
            initialise();
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            return dbClass.SelectAllShareRoutingTH();
        }
    }

}
