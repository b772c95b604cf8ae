/*
 * Sets up a toolbar, a navigation drawer and four bottom buttons in onCreate: views are bound
 * first, then the toolbar and drawer are configured, then clicks are attached. No content fragment
 * is committed, and drawer selections are ignored. The buttons and the search menu item open other
 * screens, most after calling onBackPressed so the new screen takes this one's place. The my-guide
 * button opens the guide or login only when the stored user status or the online checks allow it;
 * otherwise it shows a toast and stays here.
 */
package com.solralio.cmlumobile.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.solralio.cmlumobile.fragmentdrawer.RegisterFragmentDrawer;
import com.solralio.cmlumobile.model.ConnectInternet;
import com.solralio.cmlumobile.model.SharedPreferenceApp;

/**
 * Register screen: the navigation drawer and a bottom row of four shortcut buttons (my guide,
 * nearby, transport, AR). There is no register form.
 */
public class RegisterActivity extends ActionBarActivity implements RegisterFragmentDrawer.FragmentDrawerListener, View.OnClickListener {

    private static String TAG = RegisterActivity.class.getSimpleName();

    private Toolbar mToolbar;
    private RegisterFragmentDrawer drawerFragment;

    private ImageView img_btn_myguide,
                    img_btn_nearby,
                    img_btn_transport,
                    img_btn_ar;
    private ConnectInternet connectInternet;
    /**
     * setLangApp and setBtnMyguide reassign this to whichever store was opened last; no method
     * depends on what another left in it.
     */
    SharedPreferenceApp sharedPreferenceApp;

    private Intent p_page;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // The order is required: setContentView comes before byWidget so the views exist. byWidget
        // comes before the two setup calls that use its fields.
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

        // Repeats on every resume, so returning here from another screen reads the "langApp" store
        // again.
        setLangApp();
    }

    private void setLangApp(){
        sharedPreferenceApp = new SharedPreferenceApp(RegisterActivity.this, "langApp");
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


    private void setActionBar() {

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Found by id in activity_register; the cast fails at runtime if the layout declares
        // another fragment class.
        drawerFragment = (RegisterFragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        // Drawer taps arrive at onDrawerItemSelected, which is empty here, so selecting an item
        // changes nothing on this screen.
        drawerFragment.setDrawerListener(this);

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

        // Only the search item is handled; any other item gets the superclass result.
        if (id == R.id.action_search) {

            //---------- Destroy Activity ------
            onBackPressed();
            //---------- Destroy Activity ------

            p_page =  new Intent(RegisterActivity.this,SearchActivity.class);
            // Launching after onBackPressed still works because a finish takes effect only later;
            // the search screen then replaces this one.
            startActivity(p_page);

            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
    }

    @Override
    public void onClick(View v) {

        // My guide skips the up-front onBackPressed because setBtnMyguide may just show a toast
        // and keep the user here.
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
                //---------- Destroy Activity ------
                onBackPressed();
                //---------- Destroy Activity ------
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
        // Logs every click that reaches this listener, including ids the switch ignores.
        Log.i("chk id Click",v.getId()+"");
    }

    private void setBtnAR() {
        // The context only supplies the package for the component name; startActivity still runs
        // on this activity.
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

    private void setBtnMyguide() {

        sharedPreferenceApp = new SharedPreferenceApp(getApplicationContext(),"user_profile");
        if (sharedPreferenceApp.getUserStatus()){
            //-------- Destroy Activity ------
            onBackPressed();
            //-------- Destroy Activity ------

            Intent p_page = new Intent(getApplicationContext(), MyGuideActivity.class);
            // This local p_page shadows the field, which keeps its previous value.
            startActivity(p_page);

        } else {

            // Connectivity is checked before the "onlineApp" store is opened, so an offline device
            // always gets the connection toast.
            if (connectInternet.isOnline()) {

                sharedPreferenceApp = new SharedPreferenceApp(getApplicationContext(),"onlineApp");

                // Exact, case-sensitive comparison; any other stored value shows the settings
                // toast.
                if (sharedPreferenceApp.getDataOnline().equals("ON")){

                    //---------- Destroy Activity ------
                    onBackPressed();
                    //---------- Destroy Activity ------

                    Intent p_page = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(p_page);

                } else {

                    // Neither toast branch calls onBackPressed, so the user stays on this screen.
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
