/*
 * Hosts a screen whose body is a StoreFragment, alongside a navigation drawer and four image
 * buttons that lead elsewhere. onCreate inflates the layout, looks up the views, wires the toolbar
 * and drawer (which loads the first body fragment), then attaches listeners, and each step relies
 * on the one before. Drawer taps and the toolbar search item arrive through callbacks. Most
 * navigation closes this screen through default back handling before starting the next activity.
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
import com.solralio.cmlumobile.fragment.StoreFragment;
import com.solralio.cmlumobile.fragmentdrawer.StoreFragmentDrawer;
import com.solralio.cmlumobile.model.ConnectInternet;
import com.solralio.cmlumobile.model.SharedPreferenceApp;

public class StoreActivity extends ActionBarActivity implements StoreFragmentDrawer.FragmentDrawerListener,View.OnClickListener {

    private static String TAG = StoreActivity.class.getSimpleName();
    private Toolbar mToolbar;

    /**
     * Holds the Intent for the latest search, nearby, transport or AR launch; setBtnMyguide
     * shadows it with a local variable.
     */
    private Intent p_page;

    private StoreFragmentDrawer drawerFragment;
    private ImageView img_btn_myguide;
    private ImageView img_btn_nearby;
    private ImageView img_btn_transport;
    private ImageView img_btn_ar;
    private ConnectInternet connectInternet;
    SharedPreferenceApp sharedPreferenceApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        // Order matters: byWidget fills mToolbar and the buttons that setActionBar and
        // setEventClick dereference.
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
        // Calls getDataLang on each return to the foreground, not just at creation.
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
        // The drawer fragment is found in the layout by id; setting this activity as its listener
        // delivers taps to onDrawerItemSelected.
        drawerFragment = (StoreFragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);
        // Puts the first StoreFragment in place so the body is not empty before any drawer tap.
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

        // Search closes this screen, starts SearchActivity and returns true as handled; other
        // items defer to the superclass.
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
     * Every position gives a new StoreFragment in container_body, animated and with no back-stack
     * entry, so back never returns to an earlier fragment.
     */
    private void displayView(int position) {
        Fragment fragment = new StoreFragment();
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        fragmentTransaction.replace(R.id.container_body, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Each case except guide first finishes this screen through onBackPressed. Guide defers
        // that to setBtnMyguide, so a warning toast leaves the screen open. Any click id is logged
        // afterwards.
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
     * A true user status in "user_profile" leads to MyGuideActivity. Otherwise a connection plus
     * an "onlineApp" value of exactly "ON" leads to LoginActivity; a mismatch such as "on" or
     * "OFF" shows the online-mode toast, and no connection shows the internet toast.
     */
    private void setBtnMyguide() {

        sharedPreferenceApp = new SharedPreferenceApp(getApplicationContext(),"user_profile");
        if (sharedPreferenceApp.getUserStatus()){
            onBackPressed();
            Intent p_page = new Intent(getApplicationContext(), MyGuideActivity.class);
            startActivity(p_page);
        }else {
            if(connectInternet.isOnline()){
                // Reassigns the shared field to the "onlineApp" store, replacing the
                // "user_profile" one.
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
        // Invoked directly by the navigation code; with no fragment back-stack entries, the
        // default handling finishes the activity.
        super.onBackPressed();
    }

}
