/*
 * Hosts a screen whose body is a ServiceFragment, with a navigation drawer and four image buttons
 * that lead to other screens. onCreate inflates the layout, looks up the views, wires the toolbar
 * and drawer (which loads the first body fragment), then attaches the click listeners, so each
 * step depends on the one before it. Drawer taps and the toolbar search item come back through
 * listener callbacks. Most navigation runs the default back handling to close this screen before
 * starting the next one.
 */
package com.solralio.cmlumobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.solralio.cmlumobile.fragment.ServiceFragment;
import com.solralio.cmlumobile.fragmentdrawer.ServiceFragmentDrawer;
import com.solralio.cmlumobile.model.ConnectInternet;
import com.solralio.cmlumobile.model.SharedPreferenceApp;

public class ServiceActivity extends ActionBarActivity implements ServiceFragmentDrawer.FragmentDrawerListener, View.OnClickListener {

    private static String TAG = ServiceActivity.class.getSimpleName();
    private Toolbar mToolbar;

    /**
     * Holds the Intent for the latest search, nearby, transport or AR launch; the guide button
     * uses a local variable of the same name instead.
     */
    private Intent p_page;

    private ServiceFragmentDrawer drawerFragment;
    private ImageView img_btn_myguide;
    private ImageView img_btn_nearby;
    private ImageView img_btn_transport;
    private ImageView img_btn_ar;
    private ConnectInternet connectInternet;
    SharedPreferenceApp sharedPreferenceApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        // byWidget must run first, because setActionBar needs mToolbar and setEventClick needs the
        // four buttons, which stay null until they are looked up.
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
        // Runs on every resume rather than once in onCreate, so getDataLang is called again each
        // time the screen returns to the foreground.
        setLangApp();
    }

    private void setLangApp(){
        sharedPreferenceApp = new SharedPreferenceApp(this,"langApp");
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

    private void setActionBar(){
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The drawer fragment comes from the layout, so it is found by id; registering this
        // activity routes drawer taps to onDrawerItemSelected.
        drawerFragment = (ServiceFragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);
        // Loads the initial body; without it container_body stays empty until the first drawer
        // tap.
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
        boolean setID = false;

        // Search closes this screen, opens SearchActivity and returns true to mark the item
        // handled; any other item gets the superclass result.
        if (id == R.id.action_search) {
            onBackPressed();
            p_page = new Intent(this, SearchActivity.class);
            startActivity(p_page);
            setID = true;

        }else {
            setID = super.onOptionsItemSelected(item);
        }

        return setID;
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    /**
     * Every position, including the initial 0, yields a fresh ServiceFragment that replaces
     * container_body's content with animation; nothing is added to the back stack.
     */
    private void displayView(int position) {
        Fragment fragment = new ServiceFragment();
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        fragmentTransaction.replace(R.id.container_body, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Nearby, transport and AR close this screen before launching. The guide case leaves
        // closing to setBtnMyguide, so the screen stays open when only a toast is shown. Unmatched
        // ids are just logged.
        switch (v.getId()){

            case R.id.img_btn_myguide:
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
        }
        Log.i("chk id Click", ""+v.getId());
    }

    private void setBtnAR() {
        p_page = new Intent(getApplicationContext(),ArActivity.class);
        startActivity(p_page);
    }

    private void setBtnTransport() {
        p_page = new Intent(getApplicationContext(),TransportActivity.class);
        startActivity(p_page);
    }

    private void setBtnNearby() {
        p_page = new Intent(getApplicationContext(),NearByActivity.class);
        startActivity(p_page);
    }

    /**
     * A true user status in "user_profile" opens MyGuideActivity. Otherwise, when online and
     * "onlineApp" holds exactly "ON" (case-sensitive), it opens LoginActivity; otherwise a toast
     * names the failed condition. For example, online with "OFF" shows the online-mode toast and
     * starts nothing.
     */
    private void setBtnMyguide() {

        sharedPreferenceApp = new SharedPreferenceApp(getApplicationContext(),"user_profile");
        if (sharedPreferenceApp.getUserStatus()){
            onBackPressed();
            Intent p_page = new Intent(getApplicationContext(), MyGuideActivity.class);
            startActivity(p_page);
        }else {
            if(connectInternet.isOnline()){
                sharedPreferenceApp = new SharedPreferenceApp(getApplicationContext(),"onlineApp");
                if(sharedPreferenceApp.getDataOnline().equals("ON")){
                    onBackPressed();
                    Intent p_page = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(p_page);
                }else {
                    Toast.makeText(getApplicationContext(),"Please check your setting and switch to online mode.",Toast.LENGTH_LONG).show();
                }
            }else {
                Toast.makeText(getApplicationContext(),"Please check your internet connection and try again later.",Toast.LENGTH_LONG).show();
            }
        }


    }

    @Override
    public void onBackPressed() {
        // The navigation code above calls this directly; with an empty fragment back stack the
        // default behaviour finishes this screen.
        super.onBackPressed();
    }

}
