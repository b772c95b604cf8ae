/*
 * Shows a detail screen built from a string list in the host activity's intent: index 0 is kept in
 * url for sharing and bookmarking, 1 is the name, 2 the image URL, 3 a JSON array of places and 4
 * HTML detail text. Each place in that array starts a LoadDataPlace task that reads the place from
 * the local database in the chosen language. The shared counter chkSet counts finished lookups,
 * and the last one builds the row list and closes the shared progress dialog. Tapping a row runs
 * Download, which reads the full record again and opens DetailPlaceActivity. The bookmark button
 * sends a SOAP request when online mode and login allow; a success status toggles the local
 * bookmark and chk_click.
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
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.DetailPlaceActivity;
import com.solralio.cmlumobile.activity.ListMapAllVisitorActivity;
import com.solralio.cmlumobile.activity.LoginActivity;
import com.solralio.cmlumobile.model.ConnectInternet;
import com.solralio.cmlumobile.model.Model_CMUL_App;
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.myDBClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One onClick handles all three buttons and tells them apart by view id; list rows get their own
 * anonymous listeners instead.
 */
public class Detail_Visitor_Fragment extends Fragment implements View.OnClickListener{

    ImageButton btnbookmark ,btnmap,btnshare;
    private ImageView imgdetail;
    private TextView txtplacename,txt_detail;
    private Intent p_page;
    private LinearLayout mLinearListView;

    private Typeface FontFace;

    private myDBClass dbClass;
    private SharedPreferenceApp sharedPreferenceApp;

    /**
     * Replaced in getDataIntent by the intent's list; index 3 is read again by showOnMap.
     */
    ArrayList<String> arrData ;
    ArrayList<String> arr_lat ;
    ArrayList<String> arr_lng ;
    ArrayList<String> arr_name ;
    ArrayList<String> arr_id ;
    ArrayList<String> arr_type ;
    /**
     * Filled by LoadDataPlace results and emptied after each list build.
     */
    ArrayList<HashMap<String,String>> places;

    String id_place;
    /**
     * chk_click is "0" when the place is bookmarked and "1" when it is not, and is sent to the
     * server as the requested action.
     */
    private String url,chkLang,chk_click,url_name,txt_km;
    private ConnectInternet connectInternet;
    /**
     * Shared by the place loading and the bookmark request; each of them shows a new dialog and
     * stores it here.
     */
    private ProgressDialog dialog;

    View rootview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // byWidget must run first because setEvent and getDataIntent use its views and dbClass;
        // setEvent sets FontFace before any row can be built.
        rootview = inflater.inflate(R.layout.detail_visitor_fragment,container,false);
        byWidget();
        setEvent();
        getDataIntent();
        return rootview;
    }

    private void setEvent() {
        btnmap.setOnClickListener(this);
        btnshare.setOnClickListener(this);
        // The same font is reused for every row in setDataListView.
        FontFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/db_helvethaica_x.ttf");

        txtplacename.setTypeface(FontFace);
        txt_detail.setTypeface(FontFace);
        btnbookmark.setOnClickListener(this);
    }

    private void byWidget() {

        btnshare = (ImageButton) rootview.findViewById(R.id.btnshare);
        btnbookmark = (ImageButton) rootview.findViewById(R.id.btnbookmark);
        btnmap = (ImageButton)rootview.findViewById(R.id.btnmap);

        imgdetail = (ImageView)rootview.findViewById(R.id.imgdetail);

        txtplacename = (TextView)rootview.findViewById(R.id.txtplacename);
        txt_detail = (TextView)rootview.findViewById(R.id.txt_detail);
        mLinearListView = (LinearLayout)rootview.findViewById(R.id.linear_listview);

        arrData = new ArrayList<String>();
        places = new ArrayList<HashMap<String,String>>();
        dbClass = new myDBClass(getActivity());
        connectInternet = new ConnectInternet(getActivity());
    }

    private void getDataIntent() {

        sharedPreferenceApp = new SharedPreferenceApp(getActivity(),"langApp");

        // The language preference picks the distance unit suffix appended to each row's distance.
        if (sharedPreferenceApp.getDataLang().equals("TH")){
            txt_km= "กม.";
        }else
        {
            txt_km= "Km.";
        }

        // Expects the extras to hold arrData with at least five entries; chkLang picks the TH or
        // EN queries in both tasks.
        arrData = getActivity().getIntent().getExtras().getStringArrayList("arrData");
        chkLang = getActivity().getIntent().getExtras().getString("chkLang");

        this.url = arrData.get(0);
        setTextName(arrData.get(1));
        setTextDetail(arrData.get(4));
        setIamgeDatail(arrData.get(2));
        // Only starts the async lookups, so setBookMarkBTN runs right away without waiting for the
        // list.
        getDataPlce(arrData.get(3));

        setBookMarkBTN();
    }

    private void setTextName(String txt){
        url_name = txt;
        txtplacename.setText(txt);
    }

    private void setTextDetail(String txt){
        // Trimming first drops leading and trailing whitespace before the HTML is parsed.
        txt_detail.setText(Html.fromHtml(txt.trim()));
    }
    private void setIamgeDatail(String url){
        Picasso.with(getActivity()).load(url).placeholder(R.drawable.xx).error(R.drawable.xx).into(imgdetail);
    }

    private void getDataPlce(String txt_place) {
        try {

            // Not cancelable, so the screen stays blocked until the last lookup finishes or an
            // error dismisses it.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.status_loading_en));
            dialog.setCancelable(false);
            dialog.show();

            // For example, an array of three objects sets chkSet to 3 and starts three tasks; the
            // third onPostExecute brings the count to 0 and builds the list. A malformed array or
            // a missing placeid key ends in the catch, which closes the dialog.
            JSONArray array = new JSONArray(txt_place);
            // Replaces the field's initial value with the number of lookups about to start; the
            // results arrive on the main thread only after this method returns.
            chkSet = array.length();
            Log.i("Size Arr","" + array.length());
            // With no places no lookup runs to close the dialog
            if (chkSet == 0) {
                dialog.dismiss();
            }

            for (int i = 0 ;i < array.length();i++){
                JSONObject place = array.getJSONObject(i);
                Log.i("Chk wp_name",""+place.getString("placeid"));
                // The task trims each placeid before querying.
                new LoadDataPlace().execute(place.getString("placeid"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btnshare :
                shareTextUrl();
                break;

            case R.id.btnmap :
                showOnMap();
                break;

            case R.id.btnbookmark :
                chkLogin();
                break;
        }
    }

    private void showOnMap() {
        p_page = new Intent(getActivity(), ListMapAllVisitorActivity.class);
        // Passes the raw JSON places string on unchanged.
        p_page.putExtra("arr_json",arrData.get(3));

        startActivity(p_page);
    }

    // number of place lookups still pending before the list is built
    int chkSet = 2;
    private void shareTextUrl() {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // If the task is reset from the launcher, the chooser is cleared from it.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, url_name);
        // The subject is the name set in setTextName, and the body is a link with url appended as
        // the id parameter.
        share.putExtra(android.content.Intent.EXTRA_TEXT,
                "http://www.travel-portal.example/index.php/th/hilight_detail?id="+url);
        startActivity(Intent.createChooser(share, "Share link!"));

    }

    /**
     * Runs only when chkSet reaches 0; it inflates one row per entry in places, appends it to
     * mLinearListView, then clears places and closes the dialog.
     */
    private void setDataListView(){
        try {
            for (int i = 0; i< places.size(); i++){
                // Inflated without a parent because the row is attached by addView below.
                View mLinearView = ((LayoutInflater)getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row, null);

                ImageView Img_Place = (ImageView)mLinearView.findViewById(R.id.img_list_allplace);
                TextView txt_name_allplace = (TextView)mLinearView.findViewById(R.id.txt_name_allplace);
                TextView txt_route_allplace = (TextView)mLinearView.findViewById(R.id.txt_route_allplace);

                txt_route_allplace.setTypeface(FontFace);
                txt_name_allplace.setTypeface(FontFace);

                // Copied into a final local so the click listener can pass this row's id to
                // Download.
                final String fName = places.get(i).get("id");

                txt_name_allplace.setText(places.get(i).get("place_name"));
                id_place = places.get(i).get("place_name");

                // A blank image URL falls back to the placeholder drawable instead of loading an
                // empty path.
                if (!(places.get(i).get("place_img_l").trim().length() == 0)) {
                    Picasso.with(getActivity()).load(places.get(i).get("place_img_l")).
                            error(R.drawable.xx).placeholder(R.drawable.xx).into(Img_Place);
                } else {
                    Picasso.with(getActivity()).load(R.drawable.xx).error(R.drawable.xx).
                            placeholder(R.drawable.xx).into(Img_Place);
                }

                // Coordinates come from the stored strings using the key spellings as they are; a
                // null value throws NullPointerException, and a non-numeric one throws
                // NumberFormatException, a subclass of IllegalArgumentException, so both end in
                // the catches below.
                txt_route_allplace.setText(dbClass.calRoute(Double.parseDouble(places.get(i).get("latittude"))
                            , Double.parseDouble(places.get(i).get("longtitude"))) + " " + txt_km);
                Log.i("ccccc", places.get(i).get("place_img_l"));
                mLinearListView.addView(mLinearView);

                mLinearView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Download().execute(fName);
                    }
                });
            }

            // Emptied so that a later build does not repeat earlier rows.
            places.clear();
        }catch (NullPointerException e1){
            // The build stops; rows added before the error stay in the layout
            Log.i("Error setView null",e1.getMessage() + "");
            places.clear();
        }catch (IllegalArgumentException e1){
            Log.i("Error setView Illegal",e1.getMessage() + "");
            places.clear();
        }


        // Reached after success and after either catch, so the dialog closes in every case handled
        // here.
        dialog.dismiss();
    }

    /**
     * Acts only for a logged-in user; for example, a url already in the local bookmark table gives
     * the filled icon and chk_click "0", so the next press asks the server to remove it.
     */
    private void setBookMarkBTN() {

        sharedPreferenceApp = new SharedPreferenceApp(getActivity(),"user_profile");
        if (sharedPreferenceApp.getUserStatus()){

            if (dbClass.chkBookmark(url)){
                btnbookmark.setImageResource(R.drawable.btnfaverited);
                chk_click="0";
            }else
            {
                btnbookmark.setImageResource(R.drawable.btnfaverite);
                chk_click = "1";
            }

        }
    }

    /**
     * Three gates in order: a network connection, the online-mode preference set to ON, then the
     * login status; failing the last one opens LoginActivity, and failing either of the first two
     * shows a toast.
     */
    private void chkLogin(){

        if (connectInternet.isOnline()) {

            sharedPreferenceApp = new SharedPreferenceApp(getActivity(),"onlineApp");

            if (sharedPreferenceApp.getDataOnline().equals("ON")) {

                Log.i("Online","ON");
                sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
                String id =  sharedPreferenceApp.getUserID();

                if (sharedPreferenceApp.getUserStatus()) {
                    sendMyBookMarkToServer(id, url);
                } else {
                    p_page = new Intent(getActivity(), LoginActivity.class);
                    startActivity(p_page);
                }
            }else
            {
                Toast.makeText(getActivity(),"Please check your setting and switch to online mode." ,
                        Toast.LENGTH_LONG).show();
            }
        }else
        {
            Toast.makeText(getActivity(),"Please check your internet connection and try again later." , Toast.LENGTH_LONG).show();
        }

    }

    private void sendMyBookMarkToServer(String userid,String placeid){

        // chk_click travels as the third parameter and becomes the request's action property.
        new SendDataToServer().execute(userid, placeid, chk_click);

    }

    /**
     * Runs only after the server reports success and flips the local state to match; id is the
     * user id, stored with the url and the fixed value "3".
     */
    private void setBookMark(String id){

        if (dbClass.chkBookmark(url)){
            dbClass.deleteBookMark(url);
            btnbookmark.setImageResource(R.drawable.btnfaverite);
            chk_click = "1";
        }else
        {
            dbClass.insertBookMark(url,id,"3");
            btnbookmark.setImageResource(R.drawable.btnfaverited);
            chk_click = "0";
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view each time the fragment resumes.
        Model_CMUL_App.getInstance().trackScreenView("VisitorDetail Android");
        // A login made from this screen sets the bookmark state on return
        setBookMarkBTN();
    }

    /**
     * Looks up one place by id off the main thread and feeds the shared counter that decides when
     * the list is built.
     */
    public class LoadDataPlace extends AsyncTask<String, Integer, HashMap<String, String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(HashMap<String, String> hashMaps) {

            // Decremented for every result, including null or empty ones, so the count still
            // reaches zero when a lookup finds nothing.
            chkSet--;

            if(hashMaps!=null && !hashMaps.isEmpty()){
                places.add(hashMaps);
            }

            if (chkSet == 0){
                setDataListView();
            }
        }

        @Override
        protected HashMap<String,String> doInBackground(final String... params) {

            return chkLang.equals("TH")?dbClass.SelectAllPlaceIdTH(params[0].trim().toString()):dbClass.SelectAllPlaceIdEN(params[0].trim().toString());
        }
    }

    /**
     * Fetches the full record for a tapped row and opens the place detail screen with it.
     */
    public class Download extends AsyncTask<String,Integer,HashMap<String ,String >>{

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(HashMap<String, String> hashMaps) {
            super.onPostExecute(hashMaps);

            ArrayList<String> placeData = new ArrayList<String>();


            // Positions are fixed: the receiving activity reads the list by index, 23 entries from
            // 0 to 22, so the order must not change.
            placeData.add(hashMaps.get("id"));//0
            placeData.add(hashMaps.get("tags"));//1
            placeData.add(hashMaps.get("place_type"));//2
            placeData.add(hashMaps.get("place_name"));//3
            placeData.add(hashMaps.get("province_id"));//4
            placeData.add(hashMaps.get("place_detail"));//5
            placeData.add(hashMaps.get("address"));//6
            placeData.add(hashMaps.get("place_telephone"));//7
            placeData.add(hashMaps.get("place_website"));//8
            placeData.add(hashMaps.get("place_facebook"));//9
            placeData.add(hashMaps.get("place_twitter"));//10
            placeData.add(hashMaps.get("place_vdo"));//11
            placeData.add(hashMaps.get("latittude"));//12
            placeData.add(hashMaps.get("longtitude"));//13
            placeData.add(hashMaps.get("place_opening_day"));//14
            placeData.add(hashMaps.get("place_opening_time"));//15
            placeData.add(hashMaps.get("place_budget"));//16
            placeData.add(hashMaps.get("place_img_m"));//17
            placeData.add(hashMaps.get("place_img_l"));//18
            placeData.add(hashMaps.get("car_rental"));//19
            placeData.add(hashMaps.get("travel_agent"));//20
            placeData.add(hashMaps.get("customer"));//21
            placeData.add(hashMaps.get("place_gallery"));//22

            p_page = new Intent(getActivity(), DetailPlaceActivity.class);
            p_page.putStringArrayListExtra("arrData", placeData);
            startActivity(p_page);

        }

        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            Log.i("XXXX ",params[0]);
            return chkLang.equals("TH")?dbClass.SelectAllPlaceIdTH(params[0]):dbClass.SelectAllPlaceIdEN(params[0]);
        }
    }

    /**
     * Sends the add or remove bookmark request over SOAP and returns the reply's status as a
     * string.
     */
    private class SendDataToServer extends AsyncTask<String ,Integer ,String>{

        private String response;
        final String nameSpace = "http://www.travel-portal.example/webservice2appbeta/sipaServer.php#";
        final String url = "https://www.travel-portal.example/webservice2appbeta/sipaServer.php?wsdl";
        final String methodName = "addFaveriteRouting";
        /**
         * Built as the namespace plus "/" plus the method name.
         */
        final String soapAction = "http://www.travel-portal.example/webservice2appbeta/sipaServer.php#"
                + "/"+methodName;
        String iduser;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Replaces whatever dialog the field held before.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.status_loading_en));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(String s) {

            // Only status 1 toggles the bookmark; any other value, including the "0" returned on
            // failure, shows a retry toast and leaves the state unchanged.
            if(s.equals("1")){
                setBookMark(iduser);
            }else
            {
                Toast.makeText(getActivity(),"Please try again. ",Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        }

        @Override
        protected String doInBackground(String... params) {

            SoapObject request = new SoapObject(nameSpace, methodName);
            // Saved so that onPostExecute can hand the user id to setBookMark.
            iduser = params[0];
            request.addProperty("userid", params[0]);
            request.addProperty("routeid", params[1]);
            request.addProperty("action", params[2]);
            Log.i("Chk Data",params[0]+ "  " + params[1] + " " +  params[2]);
            // Uses a SOAP 1.1 envelope carrying the three properties.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            HttpTransportSE transport = new HttpTransportSE(url);

            try {

                transport.call(soapAction, envelope);
                // The first body property is a JSON string; for example, a reply of {"status":1}
                // returns "1".
                response = ((SoapObject) envelope.bodyIn).getProperty(0).toString();

                JSONObject reply=new JSONObject(response);
                return reply.getInt("status")+"";

            } catch (HttpResponseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached after any caught transport, parsing or JSON error.
            return "0";
        }
    }

}
