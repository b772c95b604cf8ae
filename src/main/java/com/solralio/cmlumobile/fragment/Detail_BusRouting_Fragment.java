/*
 * Shows one bus route whose data arrives in the hosting activity's intent extras: its name, HTML
 * detail text and image, and a list of the places on the route. getDataPlce splits the bracketed
 * place-id string and starts one LoadDataPlace task per id, each querying the local database in
 * the language given by the extras. The chkSet countdown and the places list gather the results.
 * When the last task finishes, setDataListView adds one row per place and dismisses the loading
 * dialog. Tapping a row runs Download, which opens that place's detail screen; the share and map
 * buttons act on the route itself.
 */
package com.solralio.cmlumobile.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.DetailPlaceActivity;
import com.solralio.cmlumobile.activity.ListMapAllBusRouteActivity;
import com.solralio.cmlumobile.model.Model_CMUL_App;
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.myDBClass;

import java.util.ArrayList;
import java.util.HashMap;

public class Detail_BusRouting_Fragment extends Fragment implements View.OnClickListener {

    View rootview;
    ImageButton btnmap, btnshare;
    private ImageView imgdetail;
    private TextView txtplacename, txt_detail;
    /**
     * url holds arrData[0] (the route id used in the share link), url_name the route name, chkLang
     * "TH" or another value that picks the query language, and txt_km the distance unit appended
     * to each row.
     */
    private String url, url_name, chkLang, txt_km;
    private ProgressDialog dialog;
    private LinearLayout mLinearListView;
    /**
     * Filled from the "arrData" extra: index 0 route id, 1 name, 2 HTML detail, 3 bracketed
     * place-id list, 4 image URL.
     */
    ArrayList<String> arrData;
    private Intent p_page;
    private myDBClass dbClass;
    /**
     * Written by LoadDataPlace results, then read and cleared by setDataListView.
     */
    ArrayList<HashMap<String, String>> places;
    private Typeface FontFace;
    /**
     * Counts the place lookups still running; getDataPlce overwrites this starting value with the
     * number of ids before any task starts.
     */
    int chkSet = 2;
    String id_place;
    private SharedPreferenceApp sharedPreferenceApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.detail_busrouting_fragment, container, false);

        // [ Widget Class]
        byWidget();

        // [SET onClick]
        setEvent();

        // [Get Data Intent]
        getDataIntent();

        return rootview;
    }

    private void setEvent() {
        btnshare.setOnClickListener(this);
        btnmap.setOnClickListener(this);

        // Kept in a field so setDataListView can apply the same typeface to every row it inflates.
        FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
        txtplacename.setTypeface(FontFace);
        txt_detail.setTypeface(FontFace);
    }

    private void byWidget() {
        btnmap = (ImageButton) rootview.findViewById(R.id.btnmap);
        btnshare = (ImageButton) rootview.findViewById(R.id.btnshare);
        imgdetail = (ImageView) rootview.findViewById(R.id.imgdetail);
        txtplacename = (TextView) rootview.findViewById(R.id.txtplacename);
        txt_detail = (TextView) rootview.findViewById(R.id.txt_detail);

        mLinearListView = (LinearLayout) rootview.findViewById(R.id.linear_listview);

        arrData = new ArrayList<>();
        places = new ArrayList<>();
        dbClass = new myDBClass(getActivity());
    }

    private void getDataIntent() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        // Any language value other than "TH" gets the English unit.
        if (sharedPreferenceApp.getDataLang().equals("TH")) {
            txt_km = "กม.";
        } else {
            txt_km = "Km.";
        }

        // getExtras() is used without a check, so the activity must be started with both extras,
        // and arrData needs at least five entries for the reads below.
        arrData = getActivity().getIntent().getExtras().getStringArrayList("arrData");
        chkLang = getActivity().getIntent().getExtras().getString("chkLang");
        url = arrData.get(0);
        setTextName(arrData.get(1));
        setTextDetail(arrData.get(2));
        setIamgeDatail(arrData.get(4));
        getDataPlce(arrData.get(3));
    }

    private void setTextName(String txt) {
        url_name = txt;
        txtplacename.setText(txt);
    }

    private void setTextDetail(String txt) {
        txt_detail.setText(Html.fromHtml(txt));
    }

    private void setIamgeDatail(String url) {
        // The same drawable serves as placeholder while loading and as fallback when the load
        // fails.
        Picasso.with(getActivity()).load(url)
                .placeholder(R.drawable.xx)
                .error(R.drawable.xx)
                .into(imgdetail);
    }

    private void getDataPlce(String txt_place) {
        try {
            // The dialog is not cancelable; it goes away only at the end of setDataListView or in
            // the catch below.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources(). getString(R.string.status_loading_en));
            dialog.setCancelable(false);
            dialog.show();

            // Drops the first and last characters, then splits on commas; for example ["12","34"]
            // becomes "12" and "34". An empty string makes substring throw, which lands in the
            // catch and dismisses the dialog.
            String[] arrTxt = txt_place.substring(1, txt_place.length() - 1).split(",");
            // Set before any task is started, and onPostExecute runs on the main thread, so the
            // countdown cannot reach zero before every id has reported.
            chkSet = arrTxt.length;
            for (int i = 0; i < arrTxt.length; i++) {
                // The inner substring strips each id's surrounding quote characters, so "12" is
                // passed on as 12.
                new LoadDataPlace().execute(arrTxt[i].substring(1, arrTxt[i].length() - 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the map or a place screen reports the screen
        // again.
        Model_CMUL_App.getInstance().trackScreenView("BusRoutingDetail Android");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnshare:
                shareTextUrl();
                break;
            case R.id.btnmap:
                showOnMap();
                break;
        }
    }

    private void showOnMap() {
        p_page = new Intent(getActivity(), ListMapAllBusRouteActivity.class);
        // The map screen gets the raw bracketed id string, not the places already loaded here.
        p_page.putExtra("arr_json",arrData.get(3));
        startActivity(p_page);
    }

    private void shareTextUrl() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(Intent.EXTRA_SUBJECT, url_name);
        // The shared text is a fixed web link with the route id from arrData[0] appended as its id
        // parameter.
        share.putExtra(Intent.EXTRA_TEXT, "http://www.cityguide.example/index.php/th/hilight_detail?id=" + url);
        startActivity(Intent.createChooser(share, "Share link!"));
    }

    public class LoadDataPlace extends AsyncTask<String, Integer, HashMap<String, String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(HashMap<String, String> hashMaps) {
            // Decremented for every result, including empty or null ones, so the count still
            // reaches zero when some ids match no place.
            --chkSet;
            // Places with no database match come back as an empty map, and a row that cannot be
            // read as null; both are left out of the list instead of producing a blank row.
            if (hashMaps != null && !hashMaps.isEmpty()) {
                places.add(hashMaps);
            }
            // Build the list once every place lookup has finished
            if (chkSet == 0) {
                setDataListView();
            }
        }

        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            // chkLang comes from the intent extras, not from the shared preference that chose the
            // distance unit, so names and unit can be in different languages.
            if (chkLang.equals("TH")) {
                return dbClass.SelectAllPlaceIdTH(params[0].trim().toString());
            } else {
                return dbClass.SelectAllPlaceIdEN(params[0].trim().toString());
            }
        }
    }

    private void setDataListView() {
        try {
            for (int i = 0; i < places.size(); i++) {

                // Rows are inflated without a parent and appended straight to linear_listview;
                // there is no adapter, so every place gets its own view.
                View mLinearView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row, null);
                ImageView Img_Place = (ImageView) mLinearView.findViewById(R.id.img_list_allplace);
                TextView txt_name_allplace = (TextView) mLinearView.findViewById(R.id.txt_name_allplace);
                TextView txt_route_allplace = (TextView) mLinearView.findViewById(R.id.txt_route_allplace);
                txt_route_allplace.setTypeface(FontFace);
                txt_name_allplace.setTypeface(FontFace);

                final String fName;

                // Declared final so the click listener below captures this row's id and not the
                // loop's last one.
                fName = places.get(i).get("id");

                txt_name_allplace.setText(places.get(i).get("place_name"));
                id_place = places.get(i).get("place_name");

                // An empty or blank image path falls back to the local drawable; a missing key
                // makes get return null and the NullPointerException is caught below.
                if (places.get(i).get("place_img_m").trim().length() != 0) {
                    Picasso.with(getActivity())
                            .load(places.get(i).get("place_img_m"))
                            .error(R.drawable.xx)
                            .placeholder(R.drawable.xx)
                            .into(Img_Place);
                } else {
                    Picasso.with(getActivity())
                            .load(R.drawable.xx)
                            .error(R.drawable.xx)
                            .placeholder(R.drawable.xx)
                            .into(Img_Place);
                }

                // The distance comes from the stored latitude and longitude strings; a missing or
                // non-numeric value throws here and ends the build.
                txt_route_allplace.setText(dbClass.calRoute(
                        Double.parseDouble(places.get(i).get("latittude")),
                        Double.parseDouble(places.get(i).get("longtitude")))
                        + " " + txt_km);

                mLinearListView.addView(mLinearView);
                mLinearView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap starts a fresh database lookup by id to get the full record for
                        // the detail screen, instead of reusing the map loaded for the row.
                        new Download().execute(fName);
                    }
                });
            }
            // Cleared so that a later build does not add these places a second time.
            places.clear();

        } catch (NullPointerException e) {
            // On these errors the build stops; rows added before the failure stay in the layout.
            Log.i("Error setView null", e.getMessage() + "");
            places.clear();
        } catch (IllegalArgumentException e) {
            Log.i("Error setView Illegal", e.getMessage() + "");
            places.clear();
        }
        // Reached after success and after both caught exception types; any other exception thrown
        // in the loop skips the dismiss.
        dialog.dismiss();
    }

    public class Download extends AsyncTask<String, Integer, HashMap<String, String>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(HashMap<String, String> hashMaps) {
            super.onPostExecute(hashMaps);
            ArrayList<String> placeData = new ArrayList<>();
            // The order of these 23 entries is the index layout passed to DetailPlaceActivity as
            // "arrData"; inserting or moving one shifts every later index.
            placeData.add(hashMaps.get("id"));
            placeData.add(hashMaps.get("tags"));
            placeData.add(hashMaps.get("place_type"));
            placeData.add(hashMaps.get("place_name"));
            placeData.add(hashMaps.get("province_id"));
            placeData.add(hashMaps.get("place_detail"));
            placeData.add(hashMaps.get("address"));
            placeData.add(hashMaps.get("place_telephone"));
            placeData.add(hashMaps.get("place_website"));
            placeData.add(hashMaps.get("place_facebook"));
            placeData.add(hashMaps.get("place_twitter"));
            placeData.add(hashMaps.get("place_vdo"));
            placeData.add(hashMaps.get("latittude"));
            placeData.add(hashMaps.get("longtitude"));
            placeData.add(hashMaps.get("place_opening_day"));
            placeData.add(hashMaps.get("place_opening_time"));
            placeData.add(hashMaps.get("place_budget"));
            placeData.add(hashMaps.get("place_img_m"));
            placeData.add(hashMaps.get("place_img_l"));
            placeData.add(hashMaps.get("car_rental"));
            placeData.add(hashMaps.get("travel_agent"));
            placeData.add(hashMaps.get("customer"));
            placeData.add(hashMaps.get("place_gallery"));

            p_page = new Intent(getActivity(), DetailPlaceActivity.class);
            p_page.putStringArrayListExtra("arrData", placeData);
            startActivity(p_page);
        }

        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            // Uses the same language choice as LoadDataPlace, but the id is passed without the
            // trim applied there.
            if (chkLang.equals("TH")){
                return dbClass.SelectAllPlaceIdTH(params[0]);
            }
            return dbClass.SelectAllPlaceIdEN(params[0]);
        }
    }
}
