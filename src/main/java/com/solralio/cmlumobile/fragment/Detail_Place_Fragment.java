/*
 * Shows one place's details from a string list that the hosting activity passes in its intent, and
 * offers actions on it: share a link, open a map, open the web address, call the phone number and
 * toggle a bookmark. onCreateView wires the views, sets fonts and listeners, then fills the screen
 * from the list and sets the bookmark icon. A bookmark toggle first checks connectivity, the
 * online-mode preference and login. It then sends a SOAP request on a background task, and only a
 * server status of 1 updates the local database and icon. The chk_click field carries the pending
 * action between these steps: "0" while the place is bookmarked, "1" while it is not.
 */
package com.solralio.cmlumobile.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.ListMapAllPlaceActivity;
import com.solralio.cmlumobile.activity.LoginActivity;
import com.solralio.cmlumobile.model.ConnectInternet;
import com.solralio.cmlumobile.model.Model_CMUL_App;
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.myDBClass;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The fragment is its own click listener, so every clickable view is routed through onClick by its
 * view id.
 */
public class Detail_Place_Fragment extends Fragment implements View.OnClickListener {

    private ImageView btnbookmark, btnmap;

    View rootview ;

    private ImageView  btnshare,icon_phone,icon_address,icon_web,icon_opentime,icon_detail;
    private Intent p_page;
    private ImageView imgdetail;
    private TextView txt_name_place,txtplace_detail,txt_address,txt_web,txt_phone,txt_opentime,txt_detail;
    /**
     * Set on the background thread in doInBackground and read in onPostExecute as the user id
     * stored with a new bookmark.
     */
    String iduser;
    ArrayList<String> placeData;
    private myDBClass dbClass;
    private ProgressDialog dialog;
    private Typeface FontFace;
    private String url,url_name;
    private ConnectInternet connectInternet;
    /**
     * Holds "0" or "1" and is sent as the SOAP "action" value. It stays null until setBookMarkBTN
     * runs for a logged-in user.
     */
    private String chk_click;
    private LinearLayout mLinearListView;
    /**
     * Raw text of the last server reply, kept in a field and written from the background task.
     */
    private String response;
    SharedPreferenceApp sharedPreferenceApp;
    int chkSet;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.detail_place_fragment,container,false);

        // Order matters: byWidget must assign the views and dbClass before setEvent uses them, and
        // getDataIntent needs both.
        byWidget();
        setEvent();
        getDataIntent();

        return rootview;
    }

    private void setEvent() {

        // Loads the font from the app assets and applies it to every text view on the screen.
        FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
        txt_name_place.setTypeface(FontFace);
        txtplace_detail.setTypeface(FontFace);
        txt_address.setTypeface(FontFace);
        txt_web.setTypeface(FontFace);
        txt_phone.setTypeface(FontFace);
        txt_opentime.setTypeface(FontFace);
        txt_detail.setTypeface(FontFace);

        btnshare.setOnClickListener(this);
        btnbookmark.setOnClickListener(this);
        btnmap.setOnClickListener(this);
        icon_phone.setOnClickListener(this);
        txt_web.setOnClickListener(this);

    }

    private void byWidget() {

        imgdetail = (ImageView)rootview.findViewById(R.id.imgdetail);
        btnshare = (ImageView)rootview.findViewById(R.id.btnshare);
        btnbookmark = (ImageView)rootview.findViewById(R.id.btnbookmark);
        btnmap = (ImageView)rootview.findViewById(R.id.btnmap);
        icon_address = (ImageView)rootview.findViewById(R.id.icon_address);
        icon_web = (ImageView)rootview.findViewById(R.id.icon_web);
        icon_phone = (ImageView)rootview.findViewById(R.id.icon_phone);
        icon_opentime = (ImageView)rootview.findViewById(R.id.icon_opentime);
        icon_detail = (ImageView)rootview.findViewById(R.id.icon_detail);
        txt_name_place = (TextView)rootview.findViewById(R.id.txt_name_place);
        txtplace_detail = (TextView)rootview.findViewById(R.id.txtplace_detail);
        txt_address = (TextView)rootview.findViewById(R.id.txt_address);
        txt_web = (TextView)rootview.findViewById(R.id.txt_web);
        txt_phone = (TextView)rootview.findViewById(R.id.txt_phone);
        txt_opentime = (TextView)rootview.findViewById(R.id.txt_opentime);
        txt_detail = (TextView)rootview.findViewById(R.id.txt_detail);

        // Database helper used by setBookMarkBTN and setBookMark to read and change the local
        // bookmark rows.
        dbClass = new myDBClass(getActivity());
        placeData = new ArrayList<>();
        connectInternet = new ConnectInternet(getActivity());

    }




    private void getDataIntent() {

        // Replaces the empty list built in byWidget. The activity must have been started with an
        // "arrData" string list extra, or this line throws.
        placeData = this.getActivity().getIntent().getExtras().getStringArrayList("arrData");

        setDataDetail(placeData);

        setBookMarkBTN();
    }

    /**
     * Reads fixed positions: 0 is the place id, 3 the name, 5 the detail, 6 the address, 7 the
     * phone, 8 the web address, 15 the opening time and 18 the image URL. The list therefore needs
     * at least 19 entries.
     */
    private void setDataDetail(ArrayList<String> arrData ) {

        // Saved as the key for bookmark lookups, the share link and the server "placeid".
        url = arrData.get(0);

            setIamgeDatail(arrData.get(18));
        txt_name_place.setText(arrData.get(3));
        url_name = arrData.get(3);

        // A blank or whitespace-only value hides both the text and its icon. For example, "   "
        // trims to length 0, so the detail row disappears.
        if(arrData.get(5).trim().length() == 0)
        {
            txt_detail.setVisibility(View.GONE);
            icon_detail.setVisibility(View.GONE);
        }else{
            // Detail and address may contain HTML markup, which is rendered. Phone, web and
            // opening time are set as plain text.
            txt_detail.setText(Html.fromHtml(arrData.get(5)));
            icon_detail.setVisibility(View.VISIBLE);
        }


        if(arrData.get(6).trim().length() == 0)
        {
            txt_address.setVisibility(View.GONE);
            icon_address.setVisibility(View.GONE);
        }else{
            txt_address.setText(Html.fromHtml(arrData.get(6)));
            icon_address.setVisibility(View.VISIBLE);
        }


        if(arrData.get(7).trim().length() == 0)
        {
            txt_phone.setVisibility(View.GONE);
            icon_phone.setVisibility(View.GONE);
        }else{
            txt_phone.setText(arrData.get(7));
            icon_phone.setVisibility(View.VISIBLE);
        }


        if(arrData.get(8).trim().length() == 0)
        {
            txt_web.setVisibility(View.GONE);
            icon_web.setVisibility(View.GONE);
        }else{
            txt_web.setText(arrData.get(8));
            icon_web.setVisibility(View.VISIBLE);
        }


        if(arrData.get(15).trim().length() == 0)
        {
            txt_opentime.setVisibility(View.GONE);
            icon_opentime.setVisibility(View.GONE);
        }else{
            txt_opentime.setText(arrData.get(15));
            icon_opentime.setVisibility(View.VISIBLE);
        }


        // This view is hidden whatever the list contains.
        txtplace_detail.setVisibility(View.GONE);


    }

    private void setIamgeDatail(String url) {

        Log.i("Chk url Place",url);
        // An empty URL loads the bundled drawable directly. Otherwise the same drawable shows
        // while loading and again if the download fails.
        if(url.trim().length() == 0){
            Picasso.with(getActivity()).load(R.drawable.xx).placeholder(R.drawable.xx).error(R.drawable.xx).into(imgdetail);
        }else{
            Picasso.with(getActivity()).load(url).placeholder(R.drawable.xx).error(R.drawable.xx).into(imgdetail);
        }

    }

    private void shareTextUrl() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Removes the chooser from the task when the task is reset from the launcher.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Add data to the intent, the receiving app will decide what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, url_name);
        // The place id is appended to a fixed base link, and the place name becomes the share
        // subject.
        share.putExtra(Intent.EXTRA_TEXT, "http://www.place-guide.example/th/detail-%E0%B8%8A%E0%B8%B7%E0%B9%88%E0%B8%AD%E0%B8%AA%E0%B8%96%E0%B8%B2%E0%B8%99%E0%B8%97%E0%B8%B5%E0%B9%88/"+url);

        startActivity(Intent.createChooser(share, "Share link!"));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btnshare:
                shareTextUrl();
                break;
            case R.id.btnmap:
                showOnMap();
                break;
            case R.id.btnbookmark:
                chkLogin();
                break;

            case R.id.icon_web:
            case R.id.txt_web:
                Intent newActivity = new Intent(Intent.ACTION_VIEW);
                // An address without a scheme opens as a web page
                String web = txt_web.getText().toString();
                newActivity.setData(Uri.parse(web.contains("://") ? web : "http://" + web));
                startActivity(newActivity);
                break;

            case R.id.icon_phone:
            case R.id.txt_cell:
                Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                // ACTION_CALL dials immediately rather than opening the dialer, which requires the
                // CALL_PHONE permission.
                phoneIntent.setData(Uri.parse("tel:" + txt_phone.getText()));
                startActivity(phoneIntent);
                break;

        }
    }

    private void showOnMap() {

        p_page = new Intent(getActivity(),ListMapAllPlaceActivity.class);
        // Passes the whole place list on to the map screen under the key "arr_data".
        p_page.putStringArrayListExtra("arr_data",placeData);
        startActivity(p_page);
    }

    /**
     * Runs at creation and again in onResume. When no user is logged in, neither the icon nor
     * chk_click is touched.
     */
    private void setBookMarkBTN() {

        sharedPreferenceApp = new SharedPreferenceApp(getActivity(),"user_profile");

        if(sharedPreferenceApp.getUserStatus()){
            if(dbClass.chkBookmark(url))
            {
                btnbookmark.setImageResource(R.drawable.btnfaverited);
                chk_click = "0";
            }else{
                btnbookmark.setImageResource(R.drawable.btnfaverite);
                chk_click = "1";
            }
        }


    }

    private void chkLogin() {
         // Three gates in order: a live connection, online mode switched on in the "onlineApp"
         // preferences, then a logged-in user. A failure at the first two shows a toast; a missing
         // login opens the login screen.
         if(connectInternet.isOnline())
        {

            sharedPreferenceApp = new SharedPreferenceApp(getActivity(),"onlineApp");
            if(sharedPreferenceApp.getDataOnline().equals("ON"))
            {
                Log.i("Online","ON");

                // Reuses the same field for the "user_profile" preferences to read the user id and
                // login status.
                sharedPreferenceApp = new SharedPreferenceApp(getActivity(),"user_profile");
                String id = sharedPreferenceApp.getUserID();

                if(sharedPreferenceApp.getUserStatus()){
                    sendMyBookMarkToServer(id,url);
                }
                else{
                    p_page = new Intent(getActivity(),LoginActivity.class);
                    startActivity(p_page);
                }

            }else{
                Toast.makeText(getActivity(),"Please check your setting and switch to online mode.",Toast.LENGTH_LONG).show();
            }


        }else{
            Toast.makeText(getActivity(),"Please check your internet connection and try again later.",Toast.LENGTH_LONG).show();

        }
    }



    private void sendMyBookMarkToServer(String userid, String placeid) {

        // Runs asynchronously. The parameters are the user id, the place id and the current
        // chk_click, in the order doInBackground reads them.
        new SendDataToServer().execute(userid, placeid, chk_click);

    }

    /**
     * Runs only after the server confirms, and flips the local state to match. For example, for an
     * unbookmarked place chk_click is "1": on status 1 a row is inserted, the icon turns filled
     * and chk_click becomes "0", so the next tap sends the opposite action.
     */
    private void setBookMark(String id) {

        if(dbClass.chkBookmark(url))
        {
            dbClass.deleteBookMark(url);
            btnbookmark.setImageResource(R.drawable.btnfaverite);
            chk_click = "1";

        }else{
            dbClass.insertBookMark(url, id, "1");
            btnbookmark.setImageResource(R.drawable.btnfaverited);
            chk_click = "0";

        }
    }


     /**
      * Returns the server's status as a string, and "0" whenever the call or the parsing fails.
      */
     public class SendDataToServer extends AsyncTask<String, Integer, String> {
         final String nameSpace = "http://www.place-guide.example/webservice2appbeta/sipaServer.php#";
         /**
          * This field shadows the fragment's url. Inside the task, url means the service endpoint,
          * not the place id.
          */
         final String url = "https://www.place-guide.example/webservice2appbeta/sipaServer.php?wsdl";
         final String methodName = "addFaveritePlace";
         final String soapAction = "http://www.place-guide.example/webservice2appbeta/sipaServer.php#/addFaveritePlace";


         @Override
        protected void onPreExecute() {

            // The dialog cannot be cancelled and is dismissed in onPostExecute once the task has
            // finished.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.status_loading_en));
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected void onPostExecute(String s) {

             // Only "1" counts as success. Any other status, including the "0" returned on errors,
             // leaves the bookmark unchanged and shows a retry message.
             if(s.equals("1"))
            {
                setBookMark(iduser);
            }else{
                Toast.makeText(Detail_Place_Fragment.this.getActivity(),"Please try again. ",Toast.LENGTH_SHORT).show();
            }

            dialog.dismiss();




        }

        @Override
        protected String doInBackground(String... params) {

            SoapObject request = new SoapObject(nameSpace, methodName);
            // Keeps the user id in the outer field so onPostExecute can pass it to setBookMark.
            iduser = params[0] ;
            request.addProperty("userid", params[0]);
            request.addProperty("placeid", params[1]);
            request.addProperty("action",params[2]);

             Log.i("Chk Data",params[0]+"  "+params[1]+" "+params[2]);

            // Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            // Create HTTP call object
            HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

            try {
                // Invoke web service
                androidHttpTransport.call(soapAction, envelope);
                // Get the response
                SoapObject result = (SoapObject) envelope.bodyIn;


                // The first property of the SOAP body is a JSON string. For example, {"status":1}
                // makes the method return "1".
                response = result.getProperty(0).toString();

                JSONObject jObject = new JSONObject(response);
                Log.i("Chk Data:",response);
                return jObject.getInt("status")+"";
            }catch (HttpResponseException ex) {
                ex.printStackTrace();
            }catch (IOException ex) {
                ex.printStackTrace();
            }catch (XmlPullParserException ex) {
                ex.printStackTrace();
            }catch (JSONException j)
            {
                j.printStackTrace();
            }

            // Reached only after one of the caught exceptions above, so failures report as "0".
            return "0";



        }



    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view under a fixed name each time the fragment resumes.
        Model_CMUL_App.getInstance().trackScreenView("PlaceDetails Android");
        // A login made from this screen sets the bookmark state on return
        setBookMarkBTN();
    }
}
