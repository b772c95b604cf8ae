/*
 * Shows an AllSharedRoutingFragment under a toolbar with a back arrow and a search action, plus
 * four bottom image buttons. Every button click finishes this screen before starting its target,
 * and the home arrow and search item also finish it. The guide button here does no network or
 * online-mode check: it opens MyGuideActivity for a logged-in user and LoginActivity otherwise.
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

import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.fragment.AllSharedRoutingFragment;
import com.solralio.cmlumobile.model.SharedPreferenceApp;

public class AllSharedRoutingActivity extends ActionBarActivity implements View.OnClickListener {



    private Toolbar mToolbar;
    private ImageView img_btn_myguide;
    private ImageView img_btn_nearby;
    private ImageView img_btn_transport;
    private ImageView img_btn_ar;

    private Intent p_page;
    private SharedPreferenceApp sharedPreferenceApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_visitor_activit);

        // The fragment is added only on first creation. After a configuration change the fragment
        // manager restores the existing one, and adding it again would stack a second copy in
        // container_body.
        if (savedInstanceState == null) {

            Fragment fragment = new AllSharedRoutingFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit);
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.commit();

        }

        // byWidget must run before setWidget and setEventClick, which use the toolbar and buttons
        // it finds.
        byWidget();
        setWidget();
        setEventClick();
    }

    private void setWidget() {

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Shows the up arrow with the btnback drawable; taps on it arrive as android.R.id.home in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.btnback);
    }

    private void byWidget(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        img_btn_myguide = (ImageView) findViewById(R.id.img_btn_myguide);
        img_btn_nearby = (ImageView) findViewById(R.id.img_btn_nearby);
        img_btn_transport = (ImageView) findViewById(R.id.img_btn_transport);
        img_btn_ar = (ImageView) findViewById(R.id.img_btn_ar);

    }

    private void setEventClick(){
        img_btn_myguide.setOnClickListener(this);
        img_btn_nearby.setOnClickListener(this);
        img_btn_transport.setOnClickListener(this);
        img_btn_ar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each case calls onBackPressed before starting the next screen, so this screen is
        // replaced rather than kept beneath it.
        switch (v.getId()) {
            case R.id.img_btn_myguide:
                onBackPressed();
                setBtnMyguide();
                break;
            case R.id.img_btn_nearby:
                onBackPressed();
                setBtnNearby();
                break;
            case R.id.img_btn_transport:
                onBackPressed();
                setBtnTransport();
                break;
            case R.id.img_btn_ar:
                onBackPressed();
                setBtnAR();

                break;
            default:

                break;

        }
        // Logs every clicked view's id.
        Log.i("chk id Click",v.getId()+"");
    }

    private void setBtnAR() {
        p_page =  new Intent(getApplicationContext(),ArActivity.class);
        startActivity(p_page);
    }

    private void setBtnTransport() {
        p_page =  new Intent(getApplicationContext(),TransportActivity.class);
        startActivity(p_page);
    }

    private void setBtnNearby() {
        p_page =  new Intent(getApplicationContext(),NearByActivity.class);
        startActivity(p_page);
    }

    /**
     * Picks the target from the user_profile login status alone: true opens MyGuideActivity, false
     * opens LoginActivity.
     */
    private void setBtnMyguide() {

        sharedPreferenceApp = new SharedPreferenceApp(getApplicationContext(),"user_profile");
        if (sharedPreferenceApp.getUserStatus()){
            Intent p_page = new Intent(getApplicationContext(), MyGuideActivity.class);
            startActivity(p_page);

        } else {

            Intent p_page = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(p_page);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Starts true so the home and search cases report the item as handled; only unmatched
        // items take the superclass result.
        boolean result = true;

        switch (item.getItemId())
        {
            // The up arrow behaves exactly like the system Back key.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_search:

                // Search finishes this screen and then opens SearchActivity in its place.
                onBackPressed();

                p_page = new Intent(AllSharedRoutingActivity.this, SearchActivity.class);
                startActivity(p_page);

                break;
            default:
                result = super.onOptionsItemSelected(item);

                break;
        }

        return  result;
    }

    /**
     * Only delegates to the superclass. Every navigation path above runs through this override, so
     * it is the single place to change how leaving is handled.
     */
    @Override
    public void onBackPressed() {

        //---------- Destroy Activity ------
        super.onBackPressed();
        //---------- Destroy Activity ------

    }
}
