/*
 * Lists shared routes from the local database in a two-column grid, and turns a search entry into
 * a launch of the search results screen. onCreateView finds the views and creates the empty lists,
 * wires the search field, then starts loadData. loadData queries on a worker thread behind a
 * progress dialog and hands a non-empty result to setData, which binds the adapter. The search
 * field works on its own, independent of the load.
 */
package com.solralio.cmlumobile.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.DetailVisitorActivity;
import com.solralio.cmlumobile.activity.SearchResultActivity;
import com.solralio.cmlumobile.adapter.AllSharedRoutingAdapterRecycle;
import com.solralio.cmlumobile.model.Model_CMUL_App;
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.myDBClass;

import java.util.ArrayList;
import java.util.HashMap;

public class AllSharedRoutingFragment extends Fragment implements View.OnClickListener {
    View rootview;
    myDBClass dbClass;
    private ArrayList<HashMap<String, String>> arrData, arrData1, arrData2;
    private ArrayList<String> arrDatas;
    private ProgressDialog dialog;
    private SharedPreferenceApp sharedPreferenceApp;
    private Intent p_page;
    private RecyclerView recycler_view;
    private RecyclerView.LayoutManager mLayoutManager;
    private AllSharedRoutingAdapterRecycle mAdapter;
    private Typeface FontFace;
    private EditText etxt_search;

    /**
     * Kept public and empty because the framework recreates fragments through a no-argument
     * constructor.
     */
    public AllSharedRoutingFragment() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.all_sharedrouting_fragment, container, false);
        getWidget();
        setEvent();
        loadData();
        return rootview;
    }

    private void loadData() {
        // The dialog is closed in onPostExecute whether or not rows came back, except when the
        // activity is already gone.
        new AsyncTask<String, Integer, ArrayList<HashMap<String, String>>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage(getResources().getString(R.string.status_loading_en));
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            protected void onPostExecute(ArrayList<HashMap<String, String>> hashMapArrayList) {
                // The screen was left while the query ran
                if (getActivity() == null) {
                    return;
                }
                Log.i("Chk Side", "" + hashMapArrayList.size());
                if (!hashMapArrayList.isEmpty()) {
                    arrData = hashMapArrayList;
                    setData();
                }
                dialog.dismiss();
            }

            @Override
            protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
                return dbClass.SelectAllShareRoutingTH();
            }
        }.execute();
    }

    private void setData() {
        // Splits rows by index parity: even indices go to arrData2 and odd ones to arrData1, so
        // five rows give three and two. The adapter still receives the full arrData.
        for (int i = 0; i < arrData.size(); i++) {
            if (i % 2 == 0) {
                arrData2.add(arrData.get(i));
            } else {
                arrData1.add(arrData.get(i));
            }
        }
        Log.i("Chkkkkk arr", arrData1.size() + "   " + arrData2.size());
        mAdapter = new AllSharedRoutingAdapterRecycle(getActivity(), arrData);
        recycler_view.setAdapter(mAdapter);
    }

    private void setEvent() {
        FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
        etxt_search.setTypeface(FontFace);
        etxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard search action or on Enter. A null event, as soft keyboards
                // send along with an action id, passes; a key event must be ACTION_DOWN, so the
                // matching key-up does not start a second search.
                if (((event == null) || (event.getAction() == KeyEvent.ACTION_DOWN))
                        && (actionId == EditorInfo.IME_ACTION_SEARCH || (null == event)
                        || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    String keyword = etxt_search.getText().toString();
                    p_page = new Intent(getActivity(), SearchResultActivity.class);
                    p_page.putExtra("txt_search", keyword);
                    startActivity(p_page);
                    // Cleared after launching, so the field is empty when the user comes back.
                    etxt_search.setText("");
                    Log.i("Chk etxt search", keyword);
                }
                // Returning false lets the default handling of the action run as well.
                return false;
            }
        });
    }

    private void getWidget() {
        recycler_view = (RecyclerView) rootview.findViewById(R.id.recycler_view);
        etxt_search = (EditText) rootview.findViewById(R.id.etxt_search);
        recycler_view.setHasFixedSize(true);
        // Two columns per row.
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recycler_view.setLayoutManager(mLayoutManager);
        dbClass = new myDBClass(getActivity());
        arrData = new ArrayList<HashMap<String, String>>();
        arrData1 = new ArrayList<HashMap<String, String>>();
        arrData2 = new ArrayList<HashMap<String, String>>();
    }

    private String getLang() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        return sharedPreferenceApp.getDataLang();
    }

    /**
     * Sends five values in this order as the "arrData" extra, with the stored language as
     * "chkLang".
     */
    private void setIntent(String visitor_id, String event_name, String event_image, String place_json, String event_desc) {
        arrDatas = new ArrayList<>();
        arrDatas.add(visitor_id);
        arrDatas.add(event_name);
        arrDatas.add(event_image);
        arrDatas.add(place_json);
        arrDatas.add(event_desc);
        p_page = new Intent(getActivity(), DetailVisitorActivity.class);
        p_page.putStringArrayListExtra("arrData", arrDatas);
        p_page.putExtra("chkLang", getLang());
        startActivity(p_page);
    }

    @Override
    public void onResume() {
        super.onResume();
        Model_CMUL_App.getInstance().trackScreenView("All Shared Routing Android");
    }
}
