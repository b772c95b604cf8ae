/*
 * Shows the signed-in user's profile header and one list that switches between two tabs: the
 * user's own guides and their bookmarks. Both lists are read from the local database on background
 * tasks, in the app language stored in preferences. The guides tab may first refresh that database
 * from a SOAP web service, but only when the device is online and the stored online flag is "ON".
 * Language is applied in onStart and checked again in onResume, and each language switch reloads
 * whichever tab chkClickBtn names. Tapping a row builds an ordered string list and opens the
 * matching detail activity.
 */
package com.solralio.cmlumobile.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.DetailPlaceActivity;
import com.solralio.cmlumobile.activity.DetailSharedRoutingActivity;
import com.solralio.cmlumobile.activity.DetailVisitorActivity;
import com.solralio.cmlumobile.activity.EditProfileActivity;
import com.solralio.cmlumobile.adapter.AllBookMarkAdapter;
import com.solralio.cmlumobile.adapter.AllMyGuideAdapter;
import com.solralio.cmlumobile.model.CircleTransform_Picasso;
import com.solralio.cmlumobile.model.ConnectInternet;
import com.solralio.cmlumobile.model.Model_CMUL_App;
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.User;
import com.solralio.cmlumobile.model.myDBClass;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
 * Handles clicks on its own two tab buttons and the profile button. Both tabs share one ListView,
 * and every load replaces its adapter and item listener.
 */
public class MyGuideFragment extends Fragment implements View.OnClickListener {

    private TextView txt_name;
    ImageView img_profile;
    ImageView img_btn_profile;
    Button btn_fevorite;
    Button btn_myguide;
    private Typeface FontFace;
    ListView list_myguide;
    private String id_user;
    private AllBookMarkAdapter allBookMarkAdapter;
    myDBClass dbClass;
    ArrayList<String> arrData;
    /**
     * Last bookmark rows loaded. Later Favorites clicks rebuild the adapter from this list without
     * a database query, and the bookmark item listener reads rows from it by position.
     */
    ArrayList<HashMap<String, String>> arr;
    /**
     * Last guide rows loaded, read by position in the guide item listener.
     */
    ArrayList<HashMap<String, String>> arr_myguid;
    AllMyGuideAdapter allMyGuideAdapter;
    List<User> arr_user;
    List<String> arrMyguide;
    private Intent p_page;
    private String strLang;
    /**
     * Raw JSON text taken from the last SOAP response.
     */
    private String response;
    private String nameSpace = "http://www.guide-service.example/webservice2appbeta/sipaServer.php#";
    private String url = "https://www.guide-service.example/webservice2appbeta/sipaServer.php?wsdl";
    private String methodNameFavorite = "getMyFavorites";
    private String methodNameMyGuide = "getMyGuide";
    /**
     * Each SOAP action is the namespace, a "/" and the method name.
     */
    private String soapActionFavorite = nameSpace + "/" + methodNameFavorite;
    private String soapActionMyGuide = nameSpace + "/" + methodNameMyGuide;
    /**
     * Either "MyGuide" or "Favorite"; decides which list a language change reloads.
     */
    private String chkClickBtn = "MyGuide";
    /**
     * 0 until the first Favorites click has queried the database; after that the cached arr is
     * reused.
     */
    private int chkClick = 0;
    /**
     * Distance unit label handed to both adapters. It is set only when bookmarks load, so the
     * guide adapter gets whatever the last Favorites load chose.
     */
    private String txt_km;

    private ConnectInternet connectInternet;
    /**
     * Shared by all three background tasks. Each onPreExecute replaces it, so a later dismiss
     * reaches only the most recently created dialog.
     */
    private ProgressDialog dialog;

    View rootview;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    SharedPreferenceApp sharedPreferenceApp;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // byWidget must run before setEvent, because setEvent writes into the views that byWidget
        // looks up.
        rootview = inflater.inflate(R.layout.myguide_fragment, container, false);
        byWidget();
        setEvent();
        return rootview;
    }

    /**
     * chkLangApp loads the current tab's list. getDataUser re-reads the profile on every start, so
     * values changed while the fragment was stopped are shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        chkLangApp();
        getDataUser();
    }

    /**
     * onStart has just set strLang, so chkLangChanged reloads only if the stored language differs
     * from the one already applied.
     */
    @Override
    public void onResume() {
        super.onResume();
        Model_CMUL_App.getInstance().trackScreenView("MyGuide Android");
        chkLangChanged();
    }

    /**
     * Fills the profile header, then registers this fragment as the click listener for both tabs
     * and the profile button.
     */
    private void setEvent() {
        getDataUser();
        btn_fevorite.setOnClickListener(this);
        btn_myguide.setOnClickListener(this);
        img_btn_profile.setOnClickListener(this);
    }

    /**
     * Reads a new preference object each time, so a language chosen on another screen is picked up
     * here.
     */
    private void chkLangChanged() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(),"langApp");
        String storedLang = sharedPreferenceApp.getDataLang();

        if (!storedLang.equals(strLang)){
            chkLangApp();
        }
    }

    /**
     * Any stored value other than "TH" gets the English labels. The list loaders, however, switch
     * only on "TH" and "EN", so no list loads for any other value.
     */
    private void chkLangApp() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(),"langApp");
        strLang = sharedPreferenceApp.getDataLang();
        if (strLang.equals("TH")) {
            langTh();
        } else {
            langEn();
        }
    }

    /**
     * Swaps in the Thai button image and labels, then reloads the current tab so its rows appear
     * in the new language.
     */
    private void langTh() {

        img_btn_profile.setImageResource(R.drawable.img_btn_editprofileth);
        // The edit-profile button height comes from a separate dimension for each language, set
        // through its layout params.
        img_btn_profile.getLayoutParams().height = (int) getResources().getDimension(R.dimen.image_btn_edit_hight);
        btn_fevorite.setText(getResources().getString(R.string.txt_fev_myprofile_th));
        btn_myguide.setText(getResources().getString(R.string.txt_myguide_myprofile_th));
        if (chkClickBtn.equals("Favorite")) {
            setDataFevorite();
        } else {
            setDataMyGuide();
        }
    }

    private void langEn() {
        // English counterpart of langTh; also reloads the current tab afterwards.
        img_btn_profile.setImageResource(R.drawable.img_btn_editprofileen);
        img_btn_profile.getLayoutParams().height = (int) getResources().getDimension(R.dimen.image_btn_edit_hight_en);
        btn_fevorite.setText(getResources().getString(R.string.txt_fev_myprofile_en));
        btn_myguide.setText(getResources().getString(R.string.txt_myguide_myprofile_en));
        if (chkClickBtn.equals("Favorite")) {
            setDataFevorite();
        } else {
            setDataMyGuide();
        }

    }

    /**
     * Looks up the views, applies the bundled font to the name and both tabs, and creates the
     * database helper, lists and connectivity checker the loaders depend on.
     */
    private void byWidget() {
        txt_name = (TextView) rootview.findViewById(R.id.txt_name);
        img_profile = (ImageView) rootview.findViewById(R.id.img_profile);
        img_btn_profile = (ImageView) rootview.findViewById(R.id.img_btn_profile);
        btn_fevorite = (Button) rootview.findViewById(R.id.btn_fevorite);
        btn_myguide = (Button) rootview.findViewById(R.id.btn_myguide);
        mLayoutManager = new LinearLayoutManager(getActivity());
        list_myguide = (ListView)rootview.findViewById(R.id.list_myguide);
        FontFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/db_helvethaica_x.ttf");
        txt_name.setTypeface(FontFace);
        btn_fevorite.setTypeface(FontFace);
        btn_myguide.setTypeface(FontFace);
        dbClass = new myDBClass(getActivity());
        arrData = new ArrayList<>();
        arr = new ArrayList<>();
        arr_myguid = new ArrayList<>();
        connectInternet = new ConnectInternet(getActivity());

    }

    /**
     * Takes the first user stored in "user_profile". Its id becomes id_user, which keys the
     * bookmark queries.
     */
    private void getDataUser() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(),"user_profile");
        User user = (User) sharedPreferenceApp.getUserData().get(0);
        id_user = user.getId();
        setNameProfile(user.getName());
        setImageProfile(user.getImage());
    }

    private void setNameProfile(String txt_names) {
        txt_name.setText(txt_names);
    }

    private void setImageProfile(String url) {
        // Loads the profile image cropped to a circle, showing the circle drawable while loading
        // and on error.
        Picasso.with(getActivity()).load(url).placeholder(R.drawable.circle)
                .transform(new CircleTransform_Picasso()).error(R.drawable.circle).into(img_profile);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_myguide:
                // Disabling the selected tab's button means tapping it again does nothing, and
                // enabling the other one allows switching back.
                chkClickBtn = "MyGuide";
                btn_myguide.setBackgroundColor(getResources().getColor(R.color.btn_favorite_and_myguide_noclick));
                btn_fevorite.setEnabled(true);
                btn_myguide.setEnabled(false);
                setDataMyGuide();
                break;
            case R.id.btn_fevorite:
                chkClickBtn = "Favorite";
                btn_fevorite.setEnabled(false);
                btn_myguide.setEnabled(true);
                // The first Favorites click queries the database through setDataFevorite. Later
                // clicks rebuild the adapter from arr, which skips the query and reuses the txt_km
                // already set.
                if (chkClick == 0) {
                    setDataFevorite();
                    chkClick = 1;
                } else {
                    // The tab colours are set here because setDataFevorite, which normally sets
                    // them, is skipped on this path.
                    btn_myguide.setBackgroundColor(getResources().getColor(R.color.btn_favorite_and_myguide_onclick));
                    btn_fevorite.setBackgroundColor(getResources().getColor(R.color.btn_favorite_and_myguide_noclick));
                    setDataAdapter(arr);
                }
                break;
            case R.id.img_btn_profile:
                showEditProfile();
                break;
        }
    }

    private void showEditProfile() {
        p_page = new Intent(getActivity(),EditProfileActivity.class);
        startActivity(p_page);
    }

    private void setDataMyGuide() {
        // The tab being shown gets the "noclick" colour and the other tab gets "onclick".
        btn_myguide.setBackgroundColor(getResources().getColor(R.color.btn_favorite_and_myguide_noclick));
        btn_fevorite.setBackgroundColor(getResources().getColor(R.color.btn_favorite_and_myguide_onclick));
        // A SOAP refresh runs only when the device is online and the "onlineApp" flag reads "ON".
        // In every other case the guides already stored in the database are shown directly.
        if (connectInternet.isOnline()){
            sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "onlineApp");
            String getStatusOnline = sharedPreferenceApp.getDataOnline();

            if (getStatusOnline.equals("ON")) {
                getDataFromSoapMyGuide();
            } else {
                switch (strLang) {
                    case "TH":
                        new DownloadDataMyGuide().execute("TH");
                        break;
                    case "EN":
                        new DownloadDataMyGuide().execute("EN");
                        break;
                }
            }
        }else {
            switch (strLang) {
                case "TH":
                    new DownloadDataMyGuide().execute("TH");
                    break;
                case "EN":
                    new DownloadDataMyGuide().execute("EN");
                    break;
            }
        }
    }

    /**
     * Refreshes the stored guides for the user id held in "user_profile", then loads them from the
     * database whether or not the refresh worked.
     */
    private void getDataFromSoapMyGuide() {

        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");

        new AsyncTask<String, Integer, Boolean>(){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The loading message always uses the English string resource.
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage(getResources().getString(R.string.status_loading_en));
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            protected void onPostExecute(Boolean s) {
                // This dialog is dismissed before DownloadDataMyGuide shows its own.
                dialog.dismiss();
                // true means a response was parsed, even if its status was 0 and nothing was
                // written. false means an error, and the guides stored earlier are shown.
                if (s){
                    switch (strLang) {
                        case "TH":
                            new DownloadDataMyGuide().execute("TH");
                            break;
                        case "EN":
                            new DownloadDataMyGuide().execute("EN");
                            break;
                    }
                    Log.i("chk MyGuide", "YESSSSS");
                }else {

                    Log.i("chk AllPlace","Noooooo");
                    // strLang is passed as is, so any value other than "TH" reads the English
                    // columns.
                    new DownloadDataMyGuide().execute(strLang);
                }
            }

            @Override
            protected Boolean doInBackground(String... params) {

                int i = 1;
                // Stops after the first successful response, which replaces the stored guides;
                // any error ends the refresh and the stored guides are shown.
                while (true){
                    try {

                        SoapObject request = new SoapObject(nameSpace, methodNameMyGuide);
                        // params[0] is the id from getUserID, not the id_user field.
                        request.addProperty("userid", params[0]);
                        request.addProperty("page", i);
                        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                        envelope.setOutputSoapObject(request);
                        HttpTransportSE httpTransport = new HttpTransportSE(url);
                        httpTransport.call(soapActionMyGuide, envelope);
                        SoapObject result = (SoapObject) envelope.bodyIn;
                        // The first property of the SOAP body holds the JSON text.
                        response = result.getProperty(0).toString();
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        // With status 0 the database is left unchanged.
                        if (status != 0){
                            JSONArray jsonArray = jsonObject.getJSONArray("getMyGuide");
                            // Clears every stored guide before inserting, so the table holds only
                            // the guides in this response.
                            dbClass.deleteAllMyguid();
                            for (int j=0;j<jsonArray.length();j++){
                                JSONObject guide = jsonArray.getJSONObject(j);
                                boolean chkCase = dbClass.deleteMyGuide(guide.getString("id"));

                                if (chkCase){
                                    dbClass.InsertMyGuide(guide.getString("id"),
                                            guide.getString("event_name"), guide.getString("event_name_en"), guide.getString("event_desc"),
                                            guide.getString("event_image"), guide.getString("member_image"),
                                            guide.getString("event_route"), guide.getString("published"), guide.getString("waypoints"));
                                }else {
                                    dbClass.InsertMyGuide(guide.getString("id"),
                                            guide.getString("event_name"), guide.getString("event_name_en"), guide.getString("event_desc"),
                                            guide.getString("event_image"), guide.getString("member_image"),
                                            guide.getString("event_route"), guide.getString("published"), guide.getString("waypoints"));
                                }
                            }
                        }
                        break;
                    } catch (EOFException e) {
                        e.printStackTrace();
                        return false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    } catch (XmlPullParserException e1) {
                        e1.printStackTrace();
                        return false;
                    } catch (HttpResponseException e1) {
                        e1.printStackTrace();
                        return false;
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        return false;
                    } catch (NullPointerException e1) {
                        e1.printStackTrace();
                        return false;
                    }
                }

                return true;
            }
        }.execute(sharedPreferenceApp.getUserID());

    }

    private void setDataFevorite() {
        // Colours are the reverse of setDataMyGuide, marking Favorites as the tab shown.
        btn_myguide.setBackgroundColor(getResources().getColor(R.color.btn_favorite_and_myguide_onclick));
        btn_fevorite.setBackgroundColor(getResources().getColor(R.color.btn_favorite_and_myguide_noclick));
        // Sets the unit label for the current language. The bookmark query gets id_user and the
        // language as its two parameters.
        switch (strLang) {
            case "TH":
                txt_km = "กม.";
                new DownloadData().execute(id_user, "TH");
                break;
            case "EN":
                txt_km = "km.";
                new DownloadData().execute(id_user, "EN");
                break;
        }

    }

    /**
     * Reads the language from preferences instead of using strLang. The detail activities get the
     * stored value even if it has not been applied here yet.
     */
    private String getLang() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(),"langApp");
        return sharedPreferenceApp.getDataLang();
    }

    /**
     * Loads bookmarks from the local database. params[0] is the user id and params[1] the
     * language; any language other than "TH" uses the English query.
     */
    private class DownloadData extends AsyncTask<String, Integer, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.status_loading_en));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {

            ArrayList<HashMap<String, String>> array = null;
            if (params[1].equals("TH")) {
                array =dbClass.selectBookMarkTH(params[0]);
            }else {
                array =dbClass.selectBookMarkEN(params[0]);
            }
            return array;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> chkTH) {
            super.onPostExecute(chkTH);
            // arr is assigned before the adapter is built, so the item listener, which reads arr,
            // matches the rows on screen position for position.
            arr = chkTH;
            setDataAdapter(chkTH);

        }
    }

    /**
     * Builds the bookmark adapter, then closes the loading dialog. On the cached path from onClick
     * no task has run, so that dialog is the one left over from an earlier load.
     */
    private void setDataAdapter(ArrayList<HashMap<String, String>> chkTH) {

        allBookMarkAdapter = new AllBookMarkAdapter(getActivity(),chkTH,txt_km);
        // Detaches the old adapter before the new one is attached.
        list_myguide.setAdapter(null);
        list_myguide.setAdapter(allBookMarkAdapter);
        list_myguide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // arrData is shared by every click, so it is cleared first. Otherwise values from
                // the previous tap would stay in front of the new ones.
                arrData.clear();
                // "types" picks the screen: "1" opens a place, "2" a shared route, and any other
                // value a visitor entry. Each branch reads its own set of keys.
                if (arr.get(position).get("types").equals("1")) {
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
                    // The 23 values above go into the extra in the order they were added, so
                    // reordering those lines changes the index at which each value arrives.
                    p_page = new Intent(getActivity(), DetailPlaceActivity.class);
                    p_page.putStringArrayListExtra("arrData", arrData);
                    startActivity(p_page);
                } else if (arr.get(position).get("types").equals("2")){
                    // A shared route sends five values under the key "waypoint". Guide rows use
                    // "waypoints" for the same slot.
                    arrData.add(arr.get(position).get("shared_id"));
                    arrData.add(arr.get(position).get("event_name"));
                    arrData.add(arr.get(position).get("event_image"));
                    arrData.add(arr.get(position).get("waypoint"));
                    arrData.add(arr.get(position).get("event_desc"));
                    p_page = new Intent(getActivity(), DetailSharedRoutingActivity.class);
                    p_page.putStringArrayListExtra("arrData", arrData);
                    p_page.putExtra("chkLang", getLang());
                    startActivity(p_page);
                }else {
                    // Visitor rows use keys ending in "_vis" but fill the same five slots as a
                    // shared route.
                    arrData.add(arr.get(position).get("visitor_id"));
                    arrData.add(arr.get(position).get("event_name_vis"));
                    arrData.add(arr.get(position).get("event_image_vis"));
                    arrData.add(arr.get(position).get("place_json_vis"));
                    arrData.add(arr.get(position).get("event_desc_vis"));
                    p_page = new Intent(getActivity(), DetailVisitorActivity.class);
                    p_page.putStringArrayListExtra("arrData", arrData);
                    p_page.putExtra("chkLang", getLang());
                    startActivity(p_page);
                }
            }
        });
        dialog.dismiss();
    }

    /**
     * Loads all stored guides from the local database. params[0] is the language, and any value
     * other than "TH" uses the English query.
     */
    private class DownloadDataMyGuide extends AsyncTask<String, Integer, ArrayList<HashMap<String, String>>>{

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
            super.onPostExecute(hashMaps);
            // Stored before the adapter is built so the guide item listener can read rows by
            // position.
            arr_myguid = hashMaps;
            setDataAdapterMyGiude(hashMaps);
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {

            // This local arr hides the bookmark field of the same name. The bookmark cache is not
            // touched here.
            ArrayList<HashMap<String, String>> arr = null;
            if (params[0].equals("TH")){
                arr = dbClass.SelectAllMyGuideTH();
            }else {
                arr = dbClass.SelectAllMyGuideEN();
            }

            return arr;
        }
    }

    /**
     * Closes the loading dialog first, then shows the guides. It attaches a new item listener that
     * opens the shared-route screen for each guide.
     */
    private void setDataAdapterMyGiude(ArrayList<HashMap<String, String>> hashMaps) {
        dialog.dismiss();

        allMyGuideAdapter = new AllMyGuideAdapter(getActivity(),hashMaps,txt_km);
        list_myguide.setAdapter(allMyGuideAdapter);
        list_myguide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Sends the id, name, image, waypoints and description in the same five-slot order
                // that bookmark type "2" uses, with the stored language passed alongside.
                arrData.clear();
                arrData.add(arr_myguid.get(position).get("id"));
                arrData.add(arr_myguid.get(position).get("event_name"));
                arrData.add(arr_myguid.get(position).get("event_image"));
                arrData.add(arr_myguid.get(position).get("waypoints"));
                arrData.add(arr_myguid.get(position).get("event_desc"));
                p_page = new Intent(getActivity(),DetailSharedRoutingActivity.class);
                p_page.putStringArrayListExtra("arrData",arrData);
                p_page.putExtra("chkLang",getLang());
                startActivity(p_page);

            }
        });
    }
}
