/*
 * Shows a search screen with a free-text field and fifteen shortcut buttons whose labels come from
 * tag rows in the local database. Whether text is typed or a button is tapped, the chosen text
 * opens SearchResultActivity under the "txt_search" extra. onCreateView binds the views, fonts and
 * database helper in byWidget and then wires the listeners in setEvent. onStart runs LoadData,
 * which shows a blocking progress dialog, reads the tags off the main thread and passes them to
 * setTextBtn, which labels the buttons and closes the dialog. onResume sets the header text from
 * the stored language and records a screen view.
 */
package com.solralio.cmlumobile.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.SearchResultActivity;
import com.solralio.cmlumobile.model.Model_CMUL_App;
import com.solralio.cmlumobile.model.myDBClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class SearchFragment extends Fragment implements View.OnClickListener {

    /**
     * Reused for every launch; each typed search or button tap overwrites it with a new intent.
     */
    private Intent p_page;
    View rootview;
    /**
     * Built in byWidget and read by LoadData in the background, so the view must be created before
     * onStart starts the task.
     */
    private myDBClass dbClass;
    /**
     * Shared between LoadData.onPreExecute, which creates and shows it, and setTextBtn, which
     * dismisses it.
     */
    ProgressDialog dialog;

    /**
     * Rebuilt on each setTextBtn call; index 0 holds btn_search_1 and index 14 holds
     * btn_search_15.
     */
    int btn[];

    private Typeface FontFace;
    /**
     * Holds the last language code read by chkLangApp.
     */
    String strLang;

    private TextView img_logo_txt_search;
    private EditText etxt_search;
    private Button btn_search_1;
    private Button btn_search_2;
    private Button btn_search_3;
    private Button btn_search_4;
    private Button btn_search_5;
    private Button btn_search_6;
    private Button btn_search_7;
    private Button btn_search_8;
    private Button btn_search_9;
    private Button btn_search_10;
    private Button btn_search_11;
    private Button btn_search_12;
    private Button btn_search_13;
    private Button btn_search_14;
    private Button btn_search_15;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view itself.
        // byWidget must run before setEvent, because setEvent sets listeners on the fields that
        // byWidget fills.
        rootview = inflater.inflate(R.layout.search_fragment, container, false);
        byWidget();
        setEvent();
        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, so coming back to it reloads the tags and shows the
        // dialog again.
        getNamePlace();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a language change made on another screen shows up on return.
        chkLangApp();

        Model_CMUL_App.getInstance().trackScreenView("Search Android");
    }

    /**
     * All fifteen buttons share this fragment's onClick; keyboard submission of the text field is
     * handled separately by the editor listener below.
     */
    private void setEvent(){
        btn_search_1.setOnClickListener(this);
        btn_search_2.setOnClickListener(this);
        btn_search_3.setOnClickListener(this);
        btn_search_4.setOnClickListener(this);
        btn_search_5.setOnClickListener(this);
        btn_search_6.setOnClickListener(this);
        btn_search_7.setOnClickListener(this);
        btn_search_8.setOnClickListener(this);
        btn_search_9.setOnClickListener(this);
        btn_search_10.setOnClickListener(this);
        btn_search_11.setOnClickListener(this);
        btn_search_12.setOnClickListener(this);
        btn_search_13.setOnClickListener(this);
        btn_search_14.setOnClickListener(this);
        btn_search_15.setOnClickListener(this);

        etxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires when there is no key event, which is the usual case for the IME search
                // action. With a key event, it fires only on ACTION_DOWN together with either the
                // search action or the Enter key. For example, Enter produces a down and an up
                // event, and only the down one passes.
                if (    (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        && (actionId == EditorInfo.IME_ACTION_SEARCH
                        || event == null
                        || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String keysearch = etxt_search.getText().toString();

                    // Text that is empty or only spaces launches nothing, but it is still logged.
                    // When the search does go ahead, the untrimmed text is sent.
                    if (keysearch.trim().length() != 0 ) {
                        // The host activity's back handling runs before the result activity
                        // starts, so this screen is left first.
                        getActivity().onBackPressed();
                        p_page = new Intent(getActivity(), SearchResultActivity.class);
                        p_page.putExtra("txt_search", keysearch);
                        startActivity(p_page);
                    }
                    Log.i("Chk etxt search", keysearch);
                }
                // Returning false lets the editor go on with its default handling of the action.
                return false;
            }
        });
    }

    /**
     * Looks views up in rootview, so it is valid only after the inflate in onCreateView.
     */
    private void byWidget() {
        img_logo_txt_search = (TextView) rootview.findViewById(R.id.img_logo_txt_search);
        etxt_search = (EditText) rootview.findViewById(R.id.etxt_search);
        btn_search_1 = (Button) rootview.findViewById(R.id.btn_search_1);
        btn_search_2 = (Button) rootview.findViewById(R.id.btn_search_2);
        btn_search_3 = (Button) rootview.findViewById(R.id.btn_search_3);
        btn_search_4 = (Button) rootview.findViewById(R.id.btn_search_4);
        btn_search_5 = (Button) rootview.findViewById(R.id.btn_search_5);
        btn_search_6 = (Button) rootview.findViewById(R.id.btn_search_6);
        btn_search_7 = (Button) rootview.findViewById(R.id.btn_search_7);
        btn_search_8 = (Button) rootview.findViewById(R.id.btn_search_8);
        btn_search_9 = (Button) rootview.findViewById(R.id.btn_search_9);
        btn_search_10 = (Button) rootview.findViewById(R.id.btn_search_10);
        btn_search_11 = (Button) rootview.findViewById(R.id.btn_search_11);
        btn_search_12 = (Button) rootview.findViewById(R.id.btn_search_12);
        btn_search_13 = (Button) rootview.findViewById(R.id.btn_search_13);
        btn_search_14 = (Button) rootview.findViewById(R.id.btn_search_14);
        btn_search_15 = (Button) rootview.findViewById(R.id.btn_search_15);

        // The font is loaded from assets once per view creation and shared by the header, the
        // field and every button; only the header is set bold.
        FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
        img_logo_txt_search.setTypeface(FontFace, Typeface.BOLD);
        etxt_search.setTypeface(FontFace);
        btn_search_1.setTypeface(FontFace);
        btn_search_2.setTypeface(FontFace);
        btn_search_3.setTypeface(FontFace);
        btn_search_4.setTypeface(FontFace);
        btn_search_5.setTypeface(FontFace);
        btn_search_6.setTypeface(FontFace);
        btn_search_7.setTypeface(FontFace);
        btn_search_8.setTypeface(FontFace);
        btn_search_9.setTypeface(FontFace);
        btn_search_10.setTypeface(FontFace);
        btn_search_11.setTypeface(FontFace);
        btn_search_12.setTypeface(FontFace);
        btn_search_13.setTypeface(FontFace);
        btn_search_14.setTypeface(FontFace);
        btn_search_15.setTypeface(FontFace);

        dbClass = new myDBClass(getActivity());
    }

    private void chkLangApp(){
        // An unset preference falls back to "EN".
        SharedPreferences sp = this.getActivity().getSharedPreferences("langApp", Context.MODE_PRIVATE);
        strLang = sp.getString("lang_app", "EN");

        // Only the exact, case-sensitive "TH" selects Thai; any other stored value shows English.
        if (strLang.equals("TH")){
            langTh();
        } else {
            langEn();
        }
    }

    private void langTh(){
        img_logo_txt_search.setText(getResources().getString(R.string.txt_search_th));

    }

    private void langEn(){
        img_logo_txt_search.setText(getResources().getString(R.string.txt_search_en));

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
     * Every case does the same three steps: back handling, then the button's current label as a
     * CharSequence extra, then the launch. Before LoadData finishes, that label is the text from
     * the layout. Case order does not matter because each id matches one case, and other views
     * fall to default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_1:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), SearchResultActivity.class);
                p_page.putExtra("txt_search", btn_search_1.getText());
                startActivity(p_page);
                break;
            case R.id.btn_search_2:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), SearchResultActivity.class);
                p_page.putExtra("txt_search", btn_search_2.getText());
                startActivity(p_page);
                break;
            case R.id.btn_search_3:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), SearchResultActivity.class);
                p_page.putExtra("txt_search", btn_search_3.getText());
                startActivity(p_page);
                break;
            case R.id.btn_search_11:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), SearchResultActivity.class);
                p_page.putExtra("txt_search", btn_search_11.getText());
                startActivity(p_page);
                break;
            case R.id.btn_search_12:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), SearchResultActivity.class);
                p_page.putExtra("txt_search", btn_search_12.getText());
                startActivity(p_page);
                break;
            case R.id.btn_search_4:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), SearchResultActivity.class);
                p_page.putExtra("txt_search", btn_search_4.getText());
                startActivity(p_page);
                break;
            case R.id.btn_search_5:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), SearchResultActivity.class);
                p_page.putExtra("txt_search", btn_search_5.getText());
                startActivity(p_page);
                break;
            case R.id.btn_search_6:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), SearchResultActivity.class);
                p_page.putExtra("txt_search", btn_search_6.getText());
                startActivity(p_page);
                break;
            case R.id.btn_search_7:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), SearchResultActivity.class);
                p_page.putExtra("txt_search", btn_search_7.getText());
                startActivity(p_page);
                break;
            case R.id.btn_search_8:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), SearchResultActivity.class);
                p_page.putExtra("txt_search", btn_search_8.getText());
                startActivity(p_page);
                break;
            case R.id.btn_search_9:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), SearchResultActivity.class);
                p_page.putExtra("txt_search", btn_search_9.getText());
                startActivity(p_page);
                break;
            case R.id.btn_search_10:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), SearchResultActivity.class);
                p_page.putExtra("txt_search", btn_search_10.getText());
                startActivity(p_page);
                break;
            case R.id.btn_search_13:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), SearchResultActivity.class);
                p_page.putExtra("txt_search", btn_search_13.getText());
                startActivity(p_page);
                break;
            case R.id.btn_search_14:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), SearchResultActivity.class);
                p_page.putExtra("txt_search", btn_search_14.getText());
                startActivity(p_page);
                break;
            case R.id.btn_search_15:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), SearchResultActivity.class);
                p_page.putExtra("txt_search", btn_search_15.getText());
                startActivity(p_page);
                break;
            default:
                break;
        }
    }

    private void getNamePlace(){
        new LoadData().execute();
    }

    /**
     * No input parameters or progress values are used; the result is a list of rows, each a map
     * from column name to value.
     */
    class LoadData extends AsyncTask<String, Integer, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is not cancelable, so the user stays blocked until setTextBtn dismisses
            // it.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> hashMaps) {
            super.onPostExecute(hashMaps);

            // onPostExecute runs on the main thread, which lets setTextBtn change the views
            // directly.
            setTextBtn(hashMaps);
            Log.i("Arr Size Search", "" + hashMaps.size());

        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {

            // Runs on a background thread, so the database read does not block the UI; its return
            // value goes to onPostExecute.
            return dbClass.SelectAllTag();
        }
    }

    /**
     * Gives button n the tag_name of row n−1. The list must hold at least fifteen rows, because
     * get(i) is called for every index from 0 to 14; any rows beyond fifteen are ignored.
     */
    private void setTextBtn(ArrayList<HashMap<String, String>> hashMaps) {
        btn = new int[]{R.id.btn_search_1, R.id.btn_search_2, R.id.btn_search_3, R.id.btn_search_4, R.id.btn_search_5,
                        R.id.btn_search_6, R.id.btn_search_7, R.id.btn_search_8, R.id.btn_search_9, R.id.btn_search_10,
                        R.id.btn_search_11, R.id.btn_search_12, R.id.btn_search_13, R.id.btn_search_14, R.id.btn_search_15,};
        Random rand = new Random();

        // Walks from index 14 down to 0, so btn_search_15 takes row 14 first and btn_search_1
        // takes row 0 last; the direction does not change the result.
        for (int i = (btn.length - 1); i >= 0; i--) {
            rand.nextInt(hashMaps.size());
            // Looked up by id each time rather than taken from the fields, but both resolve to the
            // same views in rootview.
            Button im = (Button) rootview.findViewById(btn[i]);
            im.setText(hashMaps.get(i).get("tag_name"));

        }
        // The dialog shown in onPreExecute closes only after every label is set.
        dialog.dismiss();
    }
}
