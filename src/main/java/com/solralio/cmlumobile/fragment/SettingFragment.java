/*
 * A settings screen that shows labels in the stored language, a language toggle, an online-mode
 * switch, an About link and a website link. Preferences live in three SharedPreferenceApp stores:
 * "langApp" for the language, "onlineApp" for the switch, and "user_profile" for the last-update
 * text. onCreateView binds the views and sets the switch from the stored flag before attaching
 * listeners. onResume then applies the labels. Tapping the visible language button relabels the
 * screen and saves the other language, which ServiceFragment picks up on its next resume.
 */
package com.solralio.cmlumobile.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.AboutActivity;
import com.solralio.cmlumobile.model.Model_CMUL_App;
import com.solralio.cmlumobile.model.SharedPreferenceApp;

public class SettingFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Reassigned before every read or write, each time pointing at the store that call needs. No
     * method relies on the store a previous call left behind.
     */
    SharedPreferenceApp sharedPreferenceApp;
    View rootview;

    TextView txtSetting, txtlang, txtabout, txtonline, txtupdate, txtupdatevalue, txtgotowebsite;
    private ImageButton btnth, btnen;
    Switch swsetting;
    Spinner spin;
    ImageView imgabout;

    /**
     * Set from the stored value on resume, and set to "TH" or "EN" when a language button is
     * tapped. showAbout passes it on.
     */
    String strLang;
    private Typeface FontFace;
    private ImageButton btnservice;
    private ImageButton btnstore;
    private ImageButton btnar;
    private ImageButton btnactivity;
    private ImageButton btnclose;
    private ImageButton btnaccom;
    private ImageButton btnatraction;
    private ImageButton btntransport;
    private ImageButton btnrestaurants;
    private ImageButton btnsearch;
    private ImageButton btnsetting;
    private ImageButton btngohome;
    private ImageButton btnnearby;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.setting_fragment, container, false);

        byWidget();

        // Runs before setEvent attaches the switch listener, so setting the stored state here
        // doesn't trigger onCheckedChanged and write it back.
        getOnlineApp();

        setEvent();

        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relabels on every resume, so a language change made elsewhere shows up when returning
        // here.
        chkLangApp();
        Model_CMUL_App.getInstance().trackScreenView("Setting Android");
    }

    private void setEvent() {
        btnth.setOnClickListener(this);
        btnen.setOnClickListener(this);
        swsetting.setOnCheckedChangeListener(this);
        txtgotowebsite.setOnClickListener(this);
        txtabout.setOnClickListener(this);
    }

    private void byWidget() {
        txtSetting = (TextView) rootview.findViewById(R.id.txtSetting);
        txtupdatevalue = (TextView) rootview.findViewById(R.id.txtupdatevalue);
        txtlang = (TextView) rootview.findViewById(R.id.txtlang);
        txtabout = (TextView) rootview.findViewById(R.id.txtabout);
        txtonline = (TextView) rootview.findViewById(R.id.txtonline);
        txtupdate = (TextView) rootview.findViewById(R.id.txtupdate);
        txtgotowebsite = (TextView) rootview.findViewById(R.id.txtgotowebsite);
        btnth = (ImageButton) rootview.findViewById(R.id.btnth);
        btnen = (ImageButton) rootview.findViewById(R.id.btnen);
        swsetting = (Switch) rootview.findViewById(R.id.swSeting);

        FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
        txtSetting.setTypeface(FontFace);
        txtupdatevalue.setTypeface(FontFace);
        txtlang.setTypeface(FontFace);
        txtabout.setTypeface(FontFace);
        txtonline.setTypeface(FontFace);
        txtupdate.setTypeface(FontFace);
        txtgotowebsite.setTypeface(FontFace);

    }

    private void chkLangApp() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        strLang = sharedPreferenceApp.getDataLang();
        // Any stored value other than "TH" gives English labels.
        if (strLang.equals("TH")) {
            langTh();
        } else {
            langEn();
        }
    }

    private void langTh() {
        txtSetting.setText(getResources().getString(R.string.SettingTH));
        txtlang.setText(getResources().getString(R.string.LanguageTH));
        txtabout.setText(getResources().getString(R.string.AboutTH));
        txtonline.setText(getResources().getString(R.string.OnlineModeTH));
        txtupdate.setText(getResources().getString(R.string.LastUpdateTH));
        txtgotowebsite.setText(getResources().getString(R.string.Gotowebth));

        // Only the current language's button is shown. Tapping it switches to the other language:
        // btnth leads to English and btnen to Thai.
        btnth.setVisibility(View.VISIBLE);
        btnen.setVisibility(View.GONE);
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        // Keeps only the first 10 characters of the stored update text. That text must be at least
        // 10 characters long, or substring throws.
        txtupdatevalue.setText(sharedPreferenceApp.getAppUpdateShow().substring(0, 10));
    }

    private void langEn() {
        txtSetting.setText(getResources().getString(R.string.Setting));
        txtlang.setText(getResources().getString(R.string.Language));
        txtabout.setText(getResources().getString(R.string.About));
        txtonline.setText(getResources().getString(R.string.OnlineMode));
        txtupdate.setText(getResources().getString(R.string.LastUpdate));
        txtgotowebsite.setText(getResources().getString(R.string.Gotoweben));

        btnth.setVisibility(View.GONE);
        btnen.setVisibility(View.VISIBLE);
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        txtupdatevalue.setText(sharedPreferenceApp.getAppUpdateShow().substring(0, 10));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnen:
                // strLang is set first so that a later tap on About passes the new language.
                strLang = "TH";
                langTh();
                // The language is saved under "langApp", which ServiceFragment.chkLangChanged
                // compares against to decide whether to reload.
                setLangApp("TH");
                break;

            case R.id.btnth:
                strLang = "EN";
                langEn();
                setLangApp("EN");

                break;

            case R.id.txtabout:
                showAbout();
                break;

            case R.id.txtgotowebsite:

                String url = "http://www.cityguide.example";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

                break;

        }

    }


    private void showAbout() {
        Intent page;

        // Only "TH" and "EN" open AboutActivity. Both pass the language as the "txt_lang" extra,
        // and any other value opens nothing.
        switch (strLang) {
            case "TH":
                page = new Intent(getActivity(), AboutActivity.class);
                page.putExtra("txt_lang", strLang);
                startActivity(page);
                break;

            case "EN":
                page = new Intent(getActivity(), AboutActivity.class);
                page.putExtra("txt_lang", strLang);
                startActivity(page);
                break;
        }
    }

    private void setLangApp(String txt_lang) {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        sharedPreferenceApp.setDataLang(txt_lang);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {

            case R.id.swSeting:
                // The switch state is stored as the string "ON" or "OFF" under "onlineApp".
                if (isChecked) {
                    Log.i("Chk Switch ON", "" + isChecked);
                    setOnlineApp("ON");
                } else {
                    setOnlineApp("OFF");
                    Log.i("Chk Switch OFF", "" + isChecked);
                }
                break;
        }

    }

    private void setOnlineApp(String txt_switch) {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "onlineApp");
        sharedPreferenceApp.setDataOnline(txt_switch);
    }

    private void getOnlineApp() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "onlineApp");
        // Any stored value other than "ON" leaves the switch off.
        if (sharedPreferenceApp.getDataOnline().equals("ON")) {
            swsetting.setChecked(true);
        } else {
            swsetting.setChecked(false);
        }
    }


}
