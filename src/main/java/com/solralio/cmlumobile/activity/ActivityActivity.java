/*
 * Hosts a navigation-drawer screen whose body is always a fresh ActivityFragment, with four bottom
 * image buttons that open the guide, nearby, transport and AR screens. onCreate finds the views,
 * sets up the toolbar and drawer (showing the first fragment), and only then attaches click
 * listeners, which need the views already found. Leaving for another screen calls onBackPressed
 * first, so the target replaces this activity. The guide button checks a stored login flag,
 * network state and an online-mode setting before it navigates.
 */
package com.solralio.cmlumobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.fragment.ActivityFragment;
import com.solralio.cmlumobile.fragmentdrawer.ActivityFragmentDrawer;
import com.solralio.cmlumobile.model.ConnectInternet;
import com.solralio.cmlumobile.model.SharedPreferenceApp;

public class ActivityActivity extends ActionBarActivity implements ActivityFragmentDrawer.FragmentDrawerListener, View.OnClickListener {

    private static String TAG = ActivityActivity.class.getSimpleName();

    private Toolbar mToolbar;
    private ActivityFragmentDrawer drawerFragment;

    private ImageView img_btn_myguide,
            img_btn_nearby,
            img_btn_transport,
            img_btn_ar;
    /**
     * Built in byWidget from the application context, and read only when the guide button finds no
     * logged-in user.
     */
    private ConnectInternet connectInternet;
    /**
     * Points at whichever preference store ("langApp", "user_profile" or "onlineApp") the most
     * recent caller opened.
     */
    SharedPreferenceApp sharedPreferenceApp;

    private Intent p_page;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity);

        byWidget();
        setActionBar();
        setEventClick();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on each resume, so the language preference is read again whenever the screen
        // returns to the front.
        setLangApp();
    }

    private void setLangApp(){
        sharedPreferenceApp = new SharedPreferenceApp(ActivityActivity.this, "langApp");
        sharedPreferenceApp.getDataLang();

    }

    private void byWidget(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        img_btn_myguide = (ImageView) findViewById(R.id.img_btn_myguide);
        img_btn_nearby = (ImageView) findViewById(R.id.img_btn_nearby);
        img_btn_transport = (ImageView) findViewById(R.id.img_btn_transport);
        img_btn_ar = (ImageView) findViewById(R.id.img_btn_ar);
        connectInternet = new ConnectInternet(getApplicationContext());

    }


    /**
     * Depends on byWidget having set mToolbar. The layout must contain an ActivityFragmentDrawer
     * at fragment_navigation_drawer and a DrawerLayout at drawer_layout for the cast and setUp to
     * succeed.
     */
    private void setActionBar() {

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        drawerFragment = (ActivityFragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        // Routes drawer selections back to onDrawerItemSelected.
        drawerFragment.setDrawerListener(this);

        // show the initial fragment
        displayView(0);

    }

    private void setEventClick(){
        img_btn_myguide.setOnClickListener(this);
        img_btn_nearby.setOnClickListener(this);
        img_btn_transport.setOnClickListener(this);
        img_btn_ar.setOnClickListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        boolean result = false;

        // Search finishes this screen, opens SearchActivity and reports the item as handled; every
        // other item goes to the superclass.
        if (id == R.id.action_search) {

            //---------- Destroy Activity ------
            onBackPressed();
            //---------- Destroy Activity ------

            p_page =  new Intent(ActivityActivity.this,SearchActivity.class);
            startActivity(p_page);

            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    /**
     * Swaps a new ActivityFragment into container_body with the enter and exit animations and no
     * back-stack entry, so drawer selections never build up history that Back would unwind.
     */
    private void displayView(int position) {

        Fragment fragment = new ActivityFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        fragmentTransaction.replace(R.id.container_body, fragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_btn_myguide:
                setBtnMyguide();
                break;
            case R.id.img_btn_nearby:
                //---------- Destroy Activity ------
                onBackPressed();
                //---------- Destroy Activity ------
                setBtnNearby();
                break;
            case R.id.img_btn_transport:

                // Unlike the nearby and AR cases, transport finishes the screen inside
                // setBtnTransport rather than here; the outcome is the same.
                setBtnTransport();
                break;
            case R.id.img_btn_ar:
                //---------- Destroy Activity ------
                onBackPressed();
                //---------- Destroy Activity ------
                setBtnAR();

                break;
            default:

                break;

        }
        // Logs the id of every clicked view, matched or not.
        Log.i("chk id Click",v.getId()+"");
    }

    private void setBtnAR() {
        p_page =  new Intent(getApplicationContext(),ArActivity.class);
        startActivity(p_page);
    }

    /**
     * Finishes this activity before starting TransportActivity, so Back from transport does not
     * return here.
     */
    private void setBtnTransport() {

        //---------- Destroy Activity ------
        onBackPressed();
        //---------- Destroy Activity ------

        p_page =  new Intent(getApplicationContext(),TransportActivity.class);
        startActivity(p_page);
    }

    private void setBtnNearby() {
        p_page =  new Intent(getApplicationContext(),NearByActivity.class);
        startActivity(p_page);
    }

    /**
     * Gives a logged-in user (user_profile status true) MyGuideActivity. Otherwise it requires
     * both a live connection and the onlineApp setting equal to "ON" before opening LoginActivity.
     * Offline shows the connection toast, and a setting of, say, "OFF" shows the online-mode
     * toast. In both toast cases this screen stays open because onBackPressed is never reached.
     */
    private void setBtnMyguide() {

        sharedPreferenceApp = new SharedPreferenceApp(getApplicationContext(),"user_profile");
        if (sharedPreferenceApp.getUserStatus()){
            //-------- Destroy Activity ------
            onBackPressed();
            //-------- Destroy Activity ------

            Intent p_page = new Intent(getApplicationContext(), MyGuideActivity.class);
            startActivity(p_page);

        } else {

            if (connectInternet.isOnline()) {

                sharedPreferenceApp = new SharedPreferenceApp(getApplicationContext(),"onlineApp");

                // The comparison is case-sensitive, so "on" counts as not online.
                if (sharedPreferenceApp.getDataOnline().equals("ON")){

                    //---------- Destroy Activity ------
                    onBackPressed();
                    //---------- Destroy Activity ------

                    Intent p_page = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(p_page);

                } else {

                    Toast.makeText(getApplicationContext(), "Please check your setting and switch to online mode." , Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(getApplicationContext(), "Please check your internet connection and try again later." , Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
