/*
 * Lists bus routes from the local database in the app's current language and opens a route detail
 * screen when one is tapped. It reuses the place layout but hides the list and map toggle buttons.
 * Creating the view starts the first load, and onResume reloads only when the stored language
 * differs from the one last loaded. Each load shows a blocking progress dialog, runs the query on
 * a background thread and then, on the main thread, replaces the rows and rebuilds the adapter, or
 * keeps the old rows when the query returns none.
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
import android.widget.TextView;

import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.DetailBusRoutingActivity;
import com.solralio.cmlumobile.adapter.AllTransportAdapter;
import com.solralio.cmlumobile.model.Model_CMUL_App;
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.myDBClass;

import java.util.ArrayList;
import java.util.HashMap;

public class TransportFragment extends Fragment {
    private myDBClass dbClass;
    /**
     * Buffer reused by each row tap and cleared before it is filled.
     */
    ArrayList<String> arrData;
    public Intent p_page;
    private ArrayList<HashMap<String, String>> arr;
    private ListView lv_allplace;
    private ImageView img_btn_list,img_btn_map;
    private TextView txt_place_title;
    private SharedPreferenceApp sharedPreferenceApp;
    /**
     * strLang is the language of the loaded rows and is also passed to the detail screen.
     * storedLang is the value last read on resume.
     */
    private String strLang,storedLang;
    private AllTransportAdapter placeAdapter;
    private Typeface FontFace;
    View rootview;
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.allplace_fragment, container, false);
        byWidget();
        setEvent();
        // Runs the first load, so the check in onResume does not repeat it on first display.
        chkLangApp();
        return rootview;
    }

    private void byWidget() {
        txt_place_title = (TextView) rootview.findViewById(R.id.txt_place_title);
        img_btn_list = (ImageView) rootview.findViewById(R.id.img_btn_list);
        img_btn_map = (ImageView) rootview.findViewById(R.id.img_btn_map);
        lv_allplace = (ListView) rootview.findViewById(R.id.lv_allplace);
        dbClass = new myDBClass(getActivity());
        arr = new ArrayList<HashMap<String, String>>();
        arrData = new ArrayList<String>();
        FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
        txt_place_title.setTypeface(FontFace);
    }

    private void setEvent() {
        // This screen has no map, so both toggle buttons are hidden rather than given listeners.
        img_btn_list.setVisibility(View.GONE);
        img_btn_map.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The language check runs before screen tracking. A null stored language would throw in
        // chkLangChanged.
        chkLangChanged();
        Model_CMUL_App.getInstance().trackScreenView("Bus Routing Android");
    }

    private void chkLangChanged() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(),"langApp");
        storedLang = sharedPreferenceApp.getDataLang();
        if(!storedLang.equals(strLang)){
            chkLangApp();
        }
    }

    private void chkLangApp() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(),"langApp");
        strLang = sharedPreferenceApp.getDataLang();
        // Any value other than TH falls back to English.
        if(strLang.equals("TH")) langTh();else langEn();
    }

    private void langTh() {
        txt_place_title.setText(getResources().getString(R.string.Bussrouteth));

        getDataTH();
    }

    private void langEn() {
        txt_place_title.setText(getResources().getString(R.string.Bussroute));
        getDataEN();
    }

    /**
     * Both getData methods start the same task. doInBackground picks the query from strLang.
     */
    private void getDataTH() {
        DownloadData downTask = new DownloadData();
        downTask.execute();
    }

    private void getDataEN() {
        DownloadData downTask = new DownloadData();
        downTask.execute();
    }
    public void setData() {
        placeAdapter = new AllTransportAdapter(getActivity(),arr);
        lv_allplace.setAdapter(placeAdapter);
        lv_allplace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The six route fields go into a keyless list, so their order is the contract with
                // the receiver. The language is sent separately as chkLang.
                arrData.clear();
                arrData.add(arr.get(position).get("busroute_id"));
                arrData.add(arr.get(position).get("title"));
                arrData.add(arr.get(position).get("detail"));
                arrData.add(arr.get(position).get("place_in_group"));
                arrData.add(arr.get(position).get("path_img"));
                arrData.add(arr.get(position).get("gallery_img"));
                p_page = new Intent(getActivity(), DetailBusRoutingActivity.class);
                p_page.putStringArrayListExtra("arrData", arrData);
                p_page.putExtra("chkLang",strLang);
                startActivity(p_page);
            }
        });
        // Closes the dialog that this load's onPreExecute opened.
        dialog.dismiss();
    }
    /****************************************************** AsyncTask *****************************************************/
    public class DownloadData extends AsyncTask<String,Integer,ArrayList<HashMap<String,String>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new non-cancelable dialog per load replaces the field, so both branches of
            // onPostExecute close the latest one.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.status_loading_en));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> hashMaps) {
            // An empty result only closes the dialog. The adapter and any rows from an earlier
            // load stay as they were.
            if(!hashMaps.isEmpty()){
                arr = hashMaps;
                setData();
            } else {
                dialog.dismiss();
            }
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            // The list that may still be bound to the adapter is left alone; on an empty result the
            // old rows stay.
            return strLang.equals("TH") ? dbClass.SelectAllBusRouteTH() : dbClass.SelectAllBusRouteEN();
        }
    }
}
