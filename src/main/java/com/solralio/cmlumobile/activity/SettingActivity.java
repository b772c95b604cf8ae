/*
 * Hosts the settings screen: a SettingFragment body, a navigation drawer and four image buttons.
 * onCreate inflates the layout, looks up the views, wires the toolbar and drawer (which loads the
 * first body fragment), then attaches the click listeners, in that required order. Drawer taps
 * come back through onDrawerItemSelected. The guide button routes by stored login status, network
 * availability and an online-mode preference.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.fragment.SettingFragment;
import com.solralio.cmlumobile.fragmentdrawer.SettingFragmentDrawer;
import com.solralio.cmlumobile.model.ConnectInternet;
import com.solralio.cmlumobile.model.SharedPreferenceApp;

public class SettingActivity extends ActionBarActivity implements SettingFragmentDrawer.FragmentDrawerListener,View.OnClickListener {

    private static String TAG = SettingActivity.class.getSimpleName();
    private Toolbar mToolbar;

    private Intent p_page;

    private SettingFragmentDrawer drawerFragment;
    private ImageView img_btn_myguide;
    private ImageView img_btn_nearby;
    private ImageView img_btn_transport;
    private ImageView img_btn_ar;
    private ConnectInternet connectInternet;
    private SharedPreferenceApp sharedPreferenceApp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must precede the next two calls, which use the toolbar and buttons found here.
        byWidget();
        setActionBar();
        setEventClick();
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
        // The drawer fragment is declared in the layout and found by id; registering this activity
        // sends drawer taps to onDrawerItemSelected.
        drawerFragment = (SettingFragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);
        // Fills container_body with the first settings fragment so the screen is never blank.
        displayView(0);
    }

    private void setEventClick(){
        img_btn_myguide.setOnClickListener(this);
        img_btn_nearby.setOnClickListener(this);
        img_btn_transport.setOnClickListener(this);
        img_btn_ar.setOnClickListener(this);
    }


    /**
     * Returns true without inflating a menu resource, so this screen has no search action and no
     * onOptionsItemSelected handler.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    /**
     * The position is ignored: each call replaces the body with a new SettingFragment, animated
     * and without a back-stack entry.
     */
    private void displayView(int position) {
        Fragment fragment = new SettingFragment();
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        fragmentTransaction.replace(R.id.container_body, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Nearby, transport and AR run the default back handling first, which finishes this screen
        // because displayView adds no back-stack entries. Guide closes the screen only inside
        // setBtnMyguide, and only when it actually navigates.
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
    }

    private void setBtnTransport() {
        p_page = new Intent(getApplicationContext(),TransportActivity.class);
        startActivity(p_page);
    }

    private void setBtnNearby() {
    }

    /**
     * Logged-in users ("user_profile" status true) go to MyGuideActivity. Others need a connection
     * and the "onlineApp" value exactly "ON" to reach LoginActivity; failing either check shows a
     * toast instead, and the screen stays open.
     */
    private void setBtnMyguide() {

        sharedPreferenceApp = new SharedPreferenceApp(getApplicationContext(),"user_profile");
        if (sharedPreferenceApp.getUserStatus()){
            onBackPressed();
            Intent p_page = new Intent(getApplicationContext(), MyGuideActivity.class);
            startActivity(p_page);
        }else {
            if(connectInternet.isOnline()){
                // The field is reassigned here, so afterwards it refers to the "onlineApp" store,
                // not "user_profile".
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
        super.onBackPressed();
    }

}
