/*
 * Hosts one fragment under a toolbar and sends four bottom image buttons and two menu items to
 * other activities. onCreate inserts the fragment only on a fresh start. It then calls byWidget to
 * find the views, setWidget to install the toolbar and setEventClick to register this activity as
 * the click listener; the last two read fields that byWidget fills, so the order matters. Most
 * navigation calls onBackPressed before startActivity, so this screen is finished rather than kept
 * beneath the next one. The My guide button checks login status, then connectivity and an
 * online-mode flag, and picks MyGuideActivity, LoginActivity or a toast.
 */
package com.solralio.cmlumobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.fragment.ListMapAllVisitorFragment;
import com.solralio.cmlumobile.model.ConnectInternet;
import com.solralio.cmlumobile.model.SharedPreferenceApp;

public class ListMapAllVisitorActivity extends ActionBarActivity implements View.OnClickListener {


    private Toolbar mToolbar;

    /**
     * Reused for each navigation intent and overwritten by the next one.
     */
    private Intent p_page;

    private ConnectInternet connectInternet;
    private SharedPreferenceApp sharedPreferenceApp;

    private ImageView img_btn_myguide, img_btn_nearby, img_btn_transport, img_btn_ar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold toolbar, container_body and the four img_btn ids, because byWidget
        // and the fragment transaction look them up by id.
        setContentView(R.layout.activity_detail_busrouting);


        // After recreation the FragmentManager restores the fragment already in container_body, so
        // adding it again would stack a second instance over it.
        if (savedInstanceState == null) {
            Fragment fragment_ListMapAllVisitor = new ListMapAllVisitorFragment();
            FragmentManager fragmentManagerListMapAllVisitor = getSupportFragmentManager();
            FragmentTransaction fragmentTransactionListMapAllVisitor = fragmentManagerListMapAllVisitor.beginTransaction();
            fragmentTransactionListMapAllVisitor.setCustomAnimations(R.anim.enter, R.anim.exit);
            fragmentTransactionListMapAllVisitor.replace(R.id.container_body, fragment_ListMapAllVisitor);
            fragmentTransactionListMapAllVisitor.commit();
        }

        byWidget();
        setWidget();
        setEventClick();
    }

    private void setWidget() {
        // Needs mToolbar from byWidget; if setWidget ran first, a null toolbar would be installed.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The btnback drawable becomes the up arrow; its click arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.btnback);
    }

    private void byWidget() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        img_btn_myguide = (ImageView) findViewById(R.id.img_btn_myguide);
        img_btn_nearby = (ImageView) findViewById(R.id.img_btn_nearby);
        img_btn_transport = (ImageView) findViewById(R.id.img_btn_transport);
        img_btn_ar = (ImageView) findViewById(R.id.img_btn_ar);
        connectInternet = new ConnectInternet(getApplicationContext());
    }

    private void setEventClick() {
        img_btn_myguide.setOnClickListener(this);
        img_btn_nearby.setOnClickListener(this);
        img_btn_transport.setOnClickListener(this);
        img_btn_ar.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Nearby, transport and AR finish this screen before launching their target, while
        // setBtnMyguide decides for itself whether to finish.
        switch (v.getId()) {
            case R.id.img_btn_myguide: {
                setBtnMyguide();
            }
            break;

            case R.id.img_btn_nearby: {
                onBackPressed();
                setBtnNearby();
            }
            break;

            case R.id.img_btn_transport: {
                onBackPressed();
                setBtnTransport();
            }
            break;

            case R.id.img_btn_ar: {
                onBackPressed();
                setBtnAR();
            }
            break;
            default:
                break;
        }
        // Logged for every click, including ids that hit the default branch.
        Log.i("chk id Click", v.getId() + "");
    }

    private void setBtnAR() {
        p_page = new Intent(getApplicationContext(), ArActivity.class);
        startActivity(p_page);
    }

    private void setBtnTransport() {
        p_page = new Intent(getApplicationContext(), TransportActivity.class);
        startActivity(p_page);
    }

    private void setBtnNearby() {
        p_page = new Intent(getApplicationContext(), NearByActivity.class);
        startActivity(p_page);
    }

    /**
     * Example: logged in leads straight to MyGuideActivity; logged out, online and flag "ON" leads
     * to LoginActivity; logged out and offline shows only the connection toast and stays here.
     */
    private void setBtnMyguide() {
        sharedPreferenceApp = new SharedPreferenceApp(getApplicationContext(), "user_profile");
        if (sharedPreferenceApp.getUserStatus()) {
            onBackPressed();
            Intent p_page = new Intent(getApplicationContext(), MyGuideActivity.class);
            startActivity(p_page);
        } else {
            // Connectivity is checked before the online-mode flag, so the settings toast appears
            // only when a connection exists.
            if (connectInternet.isOnline()) {
                sharedPreferenceApp = new SharedPreferenceApp(getApplicationContext(), "onlineApp");
                // Reads a second preference file, onlineApp, and opens login only when its value
                // equals "ON".
                if (sharedPreferenceApp.getDataOnline().equals("ON")) {
                    onBackPressed();
                    Intent p_page = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(p_page);
                } else {
                    Toast.makeText(getApplicationContext(), "Please check your setting and switch to online mode.", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(getApplicationContext(), "Please check your internet connection and try again later.", Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu_main items appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            // Unlike the button handlers, search does not call onBackPressed, so this screen stays
            // beneath SearchActivity.
            case R.id.action_search:
                p_page = new Intent(this, SearchActivity.class);
                startActivity(p_page);
                result = true;
                break;
            default:
                // Unhandled items fall through to the superclass, and its return value becomes the
                // result.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // The transaction in onCreate adds no back-stack entry, so this call finishes the activity
        // rather than popping a fragment.
        super.onBackPressed();
    }
}
