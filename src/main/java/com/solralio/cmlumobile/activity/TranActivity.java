/*
 * Hosts a screen with a TranFragment body, a navigation drawer and four image buttons that
 * navigate elsewhere. onCreate inflates the layout, looks up the views, wires the toolbar and
 * drawer (which loads the first body fragment), then attaches listeners, and later steps need
 * earlier ones. Drawer taps and the toolbar search item return through callbacks. Most navigation
 * closes this screen via default back handling before launching the next activity.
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
import com.solralio.cmlumobile.fragment.TranFragment;
import com.solralio.cmlumobile.fragmentdrawer.TranFragmentDrawer;
import com.solralio.cmlumobile.model.ConnectInternet;
import com.solralio.cmlumobile.model.SharedPreferenceApp;

public class TranActivity extends ActionBarActivity implements TranFragmentDrawer.FragmentDrawerListener,View.OnClickListener {

    private static String TAG = TranActivity.class.getSimpleName();
    private Toolbar mToolbar;

    /**
     * Holds the latest search, nearby, transport or AR Intent; setBtnMyguide uses a local variable
     * of the same name instead.
     */
    private Intent p_page;

    private TranFragmentDrawer drawerFragment;
    private ImageView img_btn_myguide;
    private ImageView img_btn_nearby;
    private ImageView img_btn_transport;
    private ImageView img_btn_ar;
    private ConnectInternet connectInternet;
    SharedPreferenceApp sharedPreferenceApp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tran);
        // Runs before setActionBar and setEventClick, which otherwise would dereference null
        // views.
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
        // getDataLang is called again on each resume, not only when the activity is created.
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
        // Looks up the layout-declared drawer fragment and registers this activity so drawer taps
        // reach onDrawerItemSelected.
        drawerFragment = (TranFragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);
        // Shows the initial TranFragment so container_body has content before any drawer tap.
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

        // Search closes this screen, opens SearchActivity and reports the item as handled; every
        // other item returns the superclass result.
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
     * The position does not affect the result: each call installs a fresh TranFragment with the
     * enter/exit animations and adds nothing to the back stack.
     */
    private void displayView(int position) {
        Fragment fragment = new TranFragment();
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        fragmentTransaction.replace(R.id.container_body, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Nearby, transport and AR finish this screen first, since the back stack is empty. Guide
        // lets setBtnMyguide decide, so the screen survives when only a toast appears. The id is
        // logged for every click.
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
        Log.i("chk id Click", "" + v.getId());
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
     * Checks in order: a logged-in status in "user_profile" opens MyGuideActivity. Without it,
     * being online with "onlineApp" exactly "ON" opens LoginActivity. For example, online with
     * "OFF" shows the online-mode toast, and offline shows the connection toast; neither closes
     * the screen.
     */
    private void setBtnMyguide() {

        sharedPreferenceApp = new SharedPreferenceApp(getApplicationContext(),"user_profile");
        if (sharedPreferenceApp.getUserStatus()){
            onBackPressed();
            Intent p_page = new Intent(getApplicationContext(), MyGuideActivity.class);
            startActivity(p_page);
        }else {
            if(connectInternet.isOnline()){
                // From here the field points at the "onlineApp" store, not "user_profile".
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
        // Reached directly from the navigation handlers; with no fragment back-stack entries the
        // default behaviour finishes this screen.
        super.onBackPressed();
    }

}
