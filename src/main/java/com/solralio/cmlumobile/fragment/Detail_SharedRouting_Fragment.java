/*
 * Shows one shared route: its name, HTML description and cover image, a list of its waypoint
 * places, and share, map and bookmark buttons. onCreateView binds the views, wires the listeners
 * and then reads the route from the host activity's intent extras (arrData and chkLang).
 * getDataPlce starts one LoadDataPlace task per waypoint; each task adds its result to the shared
 * places list and lowers chkSet, and the last one calls setDataListView, which inflates the rows
 * and closes the loading dialog. Bookmarking runs chkLogin, then SendDataToServer's SOAP call,
 * then, on a status of 1, setBookMark's local toggle. The dialog and sharedPreferenceApp fields
 * are reused by several of these paths.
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
import com.solralio.cmlumobile.activity.ListMapAllPlaceActivity;
import com.solralio.cmlumobile.activity.ListMapAllSharedActivity;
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
 * Handles its own three button clicks through onClick. The row clicks use anonymous listeners, and
 * the database lookups and the server call run in inner AsyncTask classes that read and write this
 * fragment's fields.
 */
public class Detail_SharedRouting_Fragment extends Fragment implements View.OnClickListener{

    View rootview ;
    private SharedPreferenceApp sharedPreferenceApp ;
    private ProgressDialog dialog;
    private TextView txtplacename ,txt_detail ;
    private LinearLayout mLinearListView ;
    private myDBClass dbClass;

    /**
     * Route extras from the intent: 0 is the route id, 1 the name, 2 the image URL, 3 the waypoint
     * JSON array as text and 4 the HTML detail.
     */
    ArrayList<String> arrData ;
    /**
     * Waypoint records collected by LoadDataPlace. Emptied by setDataListView once the rows are
     * built.
     */
    ArrayList<HashMap<String, String>> places ;
    private Intent p_page ;
    /**
     * url holds the route id from arrData index 0, not an address. It keys the share link, the
     * bookmark rows and the like count.
     */
    private String url   ,url_name  ,txt_km  ,chkLang ;
    private Typeface FontFace;
    String id_place  ;
    ConnectInternet connectInternet ;
    private ImageView imgdetail ;
    ImageButton btnshare ,btnbookmark ,btnmap ;
    /**
     * Action sent to the server on the next bookmark tap: "0" while the route is bookmarked and
     * "1" while it is not. It is set only for a logged-in user.
     */
    private String chk_click ;
    int chkSet = 2  ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootview=inflater.inflate(R.layout.detail_sharedrouting_fragment, container, false);
        // Must run first, because setEvent and getDataIntent use the views, dbClass and
        // connectInternet that it creates.
        byWidget() ;
        setEvent() ;
        getDataIntent() ;
        return rootview ;
    }

    /**
     * Also loads FontFace, which setDataListView applies to every row it builds later.
     */
    private void setEvent() {
        btnshare.setOnClickListener(this) ;
        FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
        txtplacename.setTypeface(FontFace);
        txt_detail.setTypeface(FontFace);
        btnbookmark.setOnClickListener(this) ;
        btnmap.setOnClickListener(this) ;
    }

    private void byWidget() {
        btnshare =(ImageButton)rootview.findViewById(R.id.btnshare) ;
        btnbookmark =(ImageButton)rootview.findViewById(R.id.btnbookmark) ;
        btnmap =(ImageButton)rootview.findViewById(R.id.btnmap) ;
        imgdetail= (ImageView)rootview.findViewById(R.id.imgdetail) ;
        txtplacename =(TextView) rootview.findViewById(R.id.txtplacename) ;
        txt_detail =(TextView)rootview.findViewById(R.id.txt_detail) ;
        mLinearListView =(LinearLayout)rootview.findViewById(R.id.linear_listview) ;

        // Placeholder only; getDataIntent replaces arrData with the list from the intent.
        arrData = new ArrayList<String>() ;
        places = new ArrayList<HashMap<String, String>>() ;
        dbClass = new myDBClass(getActivity()) ;
        connectInternet = new ConnectInternet(getActivity()) ;
    }

    private void getDataIntent() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        // The distance unit follows the app language preference, while the database language comes
        // from the chkLang extra.
        if(sharedPreferenceApp.getDataLang().equals("TH")) {
            txt_km = "กม." ;
        }else{
            txt_km = "Km." ;
        }

        // The host intent must carry an arrData list with at least five entries. Otherwise the get
        // calls below throw before any view is filled.
        arrData = getActivity().getIntent().getExtras().getStringArrayList("arrData") ;
        chkLang = getActivity().getIntent().getExtras().getString("chkLang") ;
        url =arrData.get(0) ;
        setTextName(arrData.get(1)) ;
        setTextDetail(arrData.get(4)) ;

        setIamgeDatail(arrData.get(2)) ;
        // Starts the asynchronous waypoint loading. The list rows appear only after every task has
        // finished.
        getDataPlce(arrData.get(3)) ;

        // Reads the login and bookmark state so the bookmark icon and chk_click are set before the
        // first tap.
        setBookMarkBTN() ;
    }
    private void setTextName(String txt) {
        // Kept for shareTextUrl, which uses the name as the share subject.
        url_name = txt ;
        txtplacename.setText(txt);
    }
    private void setTextDetail(String txt) {
        Log.i("Chk Text HTML 125", txt) ;
        // The detail text is rendered as HTML, so tags in it become formatting rather than visible
        // text.
        txt_detail.setText(Html.fromHtml(txt));
    }
    private void setIamgeDatail(String url){
        // Picasso rejects an empty path, so a blank or whitespace-only URL is passed as null and
        // the placeholder image stays.
        Picasso.with(getActivity()).load(url.trim().length() != 0 ? url : null)
                .placeholder(R.drawable.xx)
                .error(R.drawable.xx)
                .into(imgdetail) ;
    }
    private void getDataPlce(String txt_place){
        try {
            // The dialog is shown before parsing, so every exit path must dismiss it: the
            // zero-waypoint check, the JSONException handler or setDataListView.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.status_loading_en));
            dialog.setCancelable(false);
            dialog.show();
            // Expects an array of objects that each carry pl_id, wp_name and wp_latlng. A missing
            // key throws JSONException, which stops the loop and dismisses the dialog.
            JSONArray arr_wp = new JSONArray(txt_place) ;

            // number of places still loading; the list is built when it reaches 0
            chkSet = arr_wp.length() ;

            Log.i("Size Arr", arr_wp.length()+"") ;
            // With no waypoints no lookup runs to close the dialog
            if (chkSet == 0) {
                dialog.dismiss();
            }
            for (int i = 0 ; i < arr_wp.length() ; i++){
                JSONObject waypoint = arr_wp.getJSONObject(i) ;
                Log.i("Chk wp_name",waypoint.getString("pl_id")+" "+waypoint.getString("wp_name")) ;
                // Arguments are given in the order that LoadDataPlace.doInBackground reads them:
                // id at 0, name at 1 and "lat,lng" text at 2.
                new LoadDataPlace().execute(
                        waypoint.getString("pl_id") ,
                        waypoint.getString("wp_name"),
                        waypoint.getString("wp_latlng")
                ) ;


            }
        }catch (JSONException e) {
            e.printStackTrace();
            // If a later waypoint is malformed, tasks already started still run. chkSet was set to
            // the full length, though, so it does not reach zero for them.
            dialog.dismiss() ;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Only the three buttons registered in setEvent reach this method.
        switch (v.getId()){
            case R.id.btnshare :
                shareTextUrl() ;
                break;
            case R.id.btnmap :
                showOnMap() ;
                break;
            case R.id.btnbookmark :
                chkLogin() ;
                break;
        }
    }

    private void showOnMap() {
        p_page = new Intent(getActivity(), ListMapAllSharedActivity.class) ;
        // Passes the raw waypoint JSON text from arrData index 3 on to the map screen.
        p_page.putExtra("arr_json", arrData.get(3)) ;
        startActivity(p_page) ;
    }

    private void shareTextUrl() {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        // With this flag the chosen share activity is removed from the task when the task is
        // reset.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, url_name);
        // Builds the shared link from the route id in url, so the receiving app gets a link rather
        // than the route data.
        share.putExtra(Intent.EXTRA_TEXT, "http://www.citytrip.example/index.php/th/hilight_detail?id="+url);

        startActivity(Intent.createChooser(share, "Share link!"));
    }
    /**
     * Called once, from the last LoadDataPlace task, on the main thread. It appends one inflated
     * row per collected place to mLinearListView.
     */
    private void setDataListView() {
        try {
            for (int i = 0 ; i < places.size() ; i++ ){
                LayoutInflater  layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
                // Inflating with a null parent is followed by addView below, so each row is
                // attached exactly once.
                View mLinearView =   layoutInflater.inflate(R.layout.row,null) ;
                final ImageView Img_Place  =(ImageView)mLinearView.findViewById(R.id.img_list_allplace) ;
                final TextView txt_name_allplace  = (TextView)mLinearView.findViewById(R.id.txt_name_allplace) ;
                final TextView txt_route_allplace =(TextView)mLinearView.findViewById(R.id.txt_route_allplace) ;
                txt_route_allplace.setTypeface(FontFace);
                txt_name_allplace.setTypeface(FontFace);
                // The row's place id, captured as a final local so the click listener can still
                // read it after places is cleared.
                final String fName = places.get(i).get("id"); ;
                txt_name_allplace.setText(places.get(i).get("place_name"));
                final String name = places.get(i).get("place_name") ;
                id_place = places.get(i).get("place_name") ;
                // An empty large-image value loads the bundled drawable directly instead of a URL.
                if(places.get(i).get("place_img_l").isEmpty()){
                    Picasso.with(getActivity())
                            .load(R.drawable.xx)
                            .placeholder(R.drawable.xx)
                            .error(R.drawable.xx)
                            .into(Img_Place);
                }else{
                    Picasso.with(getActivity())
                            .load(places.get(i).get("place_img_l"))
                            .placeholder(R.drawable.xx)
                            .error(R.drawable.xx)
                            .into(Img_Place);
                }
                final String lat = places.get(i).get("latittude") ;
                final String lng = places.get(i).get("longtitude") ;
                // latittude and longtitude must parse as doubles, otherwise NumberFormatException
                // (an IllegalArgumentException) ends the build.
                txt_route_allplace.setText(dbClass.calRoute(Double.parseDouble(lat), Double.parseDouble(lng))+" "+txt_km);
                // Each row is added before its listener is set, so a row stays in the layout even
                // if a later row fails.
                mLinearListView.addView(mLinearView);
                mLinearView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A place id that chkAllPlace reports is opened with full details through
                        // Download. Any other id opens the map screen with the little data the
                        // waypoint carries.
                        if (dbClass.chkAllPlace(fName)) {
                            new Download().execute(fName);
                        } else {
                            // Fills the same 23-slot order that Download builds, keeping only id,
                            // name and coordinates, so the receiving screen can read fields by
                            // index.
                            ArrayList<String> placeData;
                            placeData = new ArrayList<String>();
                            placeData.add(fName); // id 0
                            placeData.add(""); // tag 1
                            placeData.add("0"); // chk place type 2
                            placeData.add(name); // place name 3
                            placeData.add(""); //pro id 4
                            placeData.add(""); // detail 5
                            placeData.add(""); // address 6
                            placeData.add(""); //phone 7
                            placeData.add(""); // web 8
                            placeData.add(""); // face 9
                            placeData.add(""); // twwiter 10
                            placeData.add(""); // vdo 11
                            placeData.add(lat); // lat 12
                            placeData.add(lng); // lng 13
                            placeData.add(""); // day 14
                            placeData.add(""); // time 15
                            placeData.add(""); //budget 16
                            placeData.add("R.drawable.xx"); // img medium 17
                            placeData.add("R.drawable.xx"); // img large 18
                            placeData.add(""); // car 19
                            placeData.add(""); // travel 20
                            placeData.add(""); // customer 21
                            placeData.add(""); // gallery 22
                            // This screen takes its extra under the key "arr_data", while
                            // DetailPlaceActivity takes "arrData".
                            p_page = new Intent(getActivity(), ListMapAllPlaceActivity.class);
                            p_page.putStringArrayListExtra("arr_data", placeData);
                            startActivity(p_page);
                        }
                    }
                });
            }
            // Cleared so a later call does not add the same rows again.
            places.clear();
        }catch (NullPointerException e){
            Log.i("Error setView null", e.getMessage() + "") ;
            // On these errors the build stops; the rows added before the error stay in the layout.
            places.clear();
        }catch (IllegalArgumentException e){
            Log.i("Error setView Illegal", e.getMessage() + "") ;
            places.clear();
        }
        // Runs after both success and the error path, so the loading dialog opened in getDataPlce
        // is closed here.
        dialog.dismiss() ;
    }
    /**
     * Loads one place by id in the background and then opens DetailPlaceActivity. The
     * language-specific query is chosen by chkLang.
     */
    public class Download extends AsyncTask<String, Integer, HashMap<String,String>> {

        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onPostExecute(HashMap<String,String> hashMaps) {
            super.onPostExecute(hashMaps);


                // The 23 values are added in a fixed order (id, tags, type, name, province and so
                // on), and DetailPlaceActivity reads them by position. The order must stay as it
                // is.
                ArrayList<String> placeData;
                placeData = new ArrayList<String>();
                placeData.add(hashMaps.get("id")); // id
                placeData.add(hashMaps.get("tags")); // tag
                placeData.add(hashMaps.get("place_type")); // chk place type
                placeData.add(hashMaps.get("place_name")); // place name
                placeData.add(hashMaps.get("province_id")); //pro id
                placeData.add(hashMaps.get("place_detail")); // detail
                placeData.add(hashMaps.get("address")); // address
                placeData.add(hashMaps.get("place_telephone")); //phone
                placeData.add(hashMaps.get("place_website")); // web
                placeData.add(hashMaps.get("place_facebook")); // face
                placeData.add(hashMaps.get("place_twitter")); // twwiter
                placeData.add(hashMaps.get("place_vdo")); // vdo
                placeData.add(hashMaps.get("latittude")); // lat
                placeData.add(hashMaps.get("longtitude")); // lng
                placeData.add(hashMaps.get("place_opening_day")); // day
                placeData.add(hashMaps.get("place_opening_time")); // time
                placeData.add(hashMaps.get("place_budget")); //budget
                placeData.add(hashMaps.get("place_img_m")); // img medium
                placeData.add(hashMaps.get("place_img_l")); // img large
                placeData.add(hashMaps.get("car_rental")); // car
                placeData.add(hashMaps.get("travel_agent")); // travel
                placeData.add(hashMaps.get("customer")); // customer
                placeData.add(hashMaps.get("place_gallery")); // gallery
                p_page = new Intent(getActivity() ,DetailPlaceActivity.class) ;
                p_page.putStringArrayListExtra("arrData", placeData);
                startActivity(p_page);

        }

        @Override
        protected HashMap<String,String> doInBackground(String... params) {
            Log.i("XXXX ",params[0]) ;
            HashMap<String,String> h =new HashMap<String, String>();
            // chkLang comes from the intent; "TH" selects the TH query and any other value selects
            // EN.
            if(chkLang.equals("TH")) {
                h =  dbClass.SelectAllPlaceIdTH(params[0]) ;
            }else {
                h =  dbClass.SelectAllPlaceIdEN(params[0]) ;
            }
            return h ;
        }
    }
    /**
     * Resolves one waypoint into a place map for the list. Results reach places and chkSet only in
     * onPostExecute, on the main thread.
     */
    public class LoadDataPlace extends AsyncTask<String, Integer, HashMap<String,String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(HashMap<String,String> hashMaps) {
            // The counter drops for every finished task, even one that returned an empty map, and
            // the list is built when it reaches zero.
            chkSet = chkSet -1 ;
            if (hashMaps != null && !hashMaps.isEmpty()){
                places.add(hashMaps) ;
            }
            if (chkSet == 0) {
                setDataListView() ;
            }

        }

        @Override
        protected HashMap<String,String> doInBackground(String... params) {

            HashMap<String,String> h =new HashMap<String, String>();
            // A known place id gets the full database record. Otherwise a minimal map is built
            // from the waypoint's own name and coordinates.
            if(dbClass.chkAllPlace(params[0].trim().toString())){
                if(chkLang.equals("TH")) {
                    h =  dbClass.SelectAllPlaceIdTH(params[0].trim().toString()) ;
                }else {
                    h =  dbClass.SelectAllPlaceIdEN(params[0].trim().toString()) ;
                }
            }else {
                // wp_latlng must hold "lat,lng". For example, "13.75,100.50" splits into latittude
                // "13.75" and longtitude "100.50". Text without a comma throws
                // ArrayIndexOutOfBoundsException here.
                String[] latlng = params[2].trim().toString().split(",");
                h.put("id",params[0].trim().toString()); // id
                h.put("place_name",params[1].trim().toString()); // place name
                h.put("place_img_l","R.drawable.xx"); // img
                h.put("latittude",latlng[0]); // lat
                h.put("longtitude",latlng[1]); // lng
            }

            return h ;
        }
    }

    private void setBookMarkBTN() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile") ;
        // For a logged-out user the icon and chk_click are left unchanged.
        if(sharedPreferenceApp.getUserStatus()){
            // "0" tells the server to remove an existing bookmark, and "1" tells it to add one.
            if (dbClass.chkBookmark(url)){
                btnbookmark.setImageResource(R.drawable.btnfaverited) ;
                chk_click = "0" ;
            }else{
                btnbookmark.setImageResource(R.drawable.btnfaverite) ;
                chk_click = "1" ;
            }
        }
    }

    /**
     * Three checks come before the server call: network connectivity, the "onlineApp" preference
     * set to "ON", and a logged-in user. A logged-out user is sent to LoginActivity instead.
     */
    private void chkLogin() {
        if(connectInternet.isOnline()){
            sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "onlineApp") ;
            if(sharedPreferenceApp.getDataOnline().equals("ON")){
                Log.i("Online", "ON") ;

                sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile") ;
                String id = sharedPreferenceApp.getUserID() ;
                if (sharedPreferenceApp.getUserStatus()) {
                    sendMyBookMarkToServer(id ,url) ;
                }else{
                    p_page = new Intent(getActivity() ,LoginActivity.class) ;
                    startActivity(p_page) ;
                }
            }else{
                Toast.makeText(getActivity(), "Please check your setting and switch to online mode.", Toast.LENGTH_LONG).show() ;
            }
        }else{
            Toast.makeText(getActivity(), "Please check your internet connection and try again later.", Toast.LENGTH_LONG).show() ;
        }
    }
    private void sendMyBookMarkToServer(String userid ,String placeid) {
        // chk_click is sent as the action, so the server is asked for the opposite of the current
        // bookmark state.
        new SendDataToServer().execute(userid ,placeid ,chk_click) ;
    }

    /**
     * Sends userid, routeid and action over SOAP 1.1, and returns the JSON "status" as text, or
     * "0" on any caught failure.
     */
    private class SendDataToServer extends AsyncTask<String , Integer ,String> {

        /**
         * Raw first property of the SOAP response body, expected to be a JSON object.
         */
        private String response ;
        /**
         * SOAP namespace, endpoint, method name and SOAPAction header used by the call.
         */
        final String nameSpace ="http://www.citytrip.example/webservice2appbeta/sipaServer.php#";//ชื่อ soap
        final String url="https://www.citytrip.example/webservice2appbeta/sipaServer.php?wsdl" ;//link webservice
        final String methodName = "addFaveriteRouting";//ชื่อ function ที่ใช้ใน         webservice
        final String soapAction = "http://www.citytrip.example/webservice2appbeta/sipaServer.php#/addFaveriteRouting" ;
        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask makes the write visible
         * to the main thread.
         */
        String iduser ;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared dialog field, so this dialog is the one that onPostExecute
            // dismisses.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.status_loading_en));
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected void onPostExecute(String s) {
            // Only a status of 1 changes local state. A "0" from a failed call and any other
            // status only show a toast.
            if (s.equals("1")){
                setBookMark(iduser) ;
            }else{
                Toast.makeText(getActivity(),"Please try again. ",Toast.LENGTH_SHORT).show() ;
            }
            dialog.dismiss();
        }

        @Override
        protected String doInBackground(String... params) {
            SoapObject request = new SoapObject(nameSpace, methodName);
            iduser =params[0] ;


            request.addProperty("userid",params[0]);
            request.addProperty("routeid",params[1]);
            request.addProperty("action",params[2]);
            Log.i("Chk Data",params[0]+"  "+params[1]+" "+params[2]) ;

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);

            HttpTransportSE ht = new HttpTransportSE(url);
            try {

                ht.call(soapAction, envelope);  //==>>call webservice
                Object result = envelope.bodyIn; //==>> เป้ันข้อมูลจาก envelope มาเป็น resultxml
                response = ((SoapObject) result).getProperty(0).toString();
                JSONObject jobj_data = new JSONObject(response);
                // The integer status becomes text; for example, a JSON status of 1 becomes "1".
                return jobj_data.getInt("status")+"" ;
            } catch (HttpResponseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only after one of the caught exceptions, and treated by onPostExecute as a
            // failed request.
            return "0";

        }
    }
    /**
     * Mirrors the successful server change locally: toggles the bookmark row, adjusts the route's
     * like count by one and updates the icon.
     */
    private void setBookMark(String id){
        // chk_click follows the toggle, so a second tap sends the opposite action.
        if (dbClass.chkBookmark(url)){
            dbClass.deleteBookMark(url) ;
            btnbookmark.setImageResource(R.drawable.btnfaverite) ;
            // For example, a like count of 5 is stored back as "4" when the bookmark is removed.
            dbClass.updateSharedRouting(url ,(dbClass.selectLikeShared(url)-1)+"") ;
            chk_click = "1" ;
        }else{
            // Adds the bookmark row for this route and user, and the next line raises the stored
            // like count by one, from 5 to "6" for example.
            dbClass.insertBookMark(url,id ,"2");
            dbClass.updateSharedRouting(url ,(dbClass.selectLikeShared(url)+1)+"") ;
            btnbookmark.setImageResource(R.drawable.btnfaverited) ;
            chk_click = "0" ;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Model_CMUL_App.getInstance().trackScreenView("SharedRoutingDetails Android");
        // A login made from this screen sets the bookmark state on return
        setBookMarkBTN();
    }
}
