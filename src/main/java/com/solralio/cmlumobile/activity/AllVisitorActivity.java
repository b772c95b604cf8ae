/*
 * Shows an AllVisitorFragment under a toolbar with an up arrow and a search action, with four
 * bottom image buttons leading to the guide, nearby, transport and AR screens. The nearby,
 * transport and AR buttons, the up arrow and search all finish this screen before or instead of
 * moving on. The guide button gates on login status, connectivity and an online-mode setting, so
 * it may only show a toast and keep the screen open.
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
import com.solralio.cmlumobile.fragment.AllVisitorFragment;
import com.solralio.cmlumobile.model.ConnectInternet;
import com.solralio.cmlumobile.model.SharedPreferenceApp;

public class AllVisitorActivity extends ActionBarActivity implements View.OnClickListener {



    private Toolbar mToolbar;
    private ImageView img_btn_myguide;
    private ImageView img_btn_nearby;
    private ImageView img_btn_transport;
    private ImageView img_btn_ar;

    /**
     * Built in byWidget, and used only by setBtnMyguide when no user is logged in.
     */
    private ConnectInternet connectInternet;
    private Intent p_page;
    private SharedPreferenceApp sharedPreferenceApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_visitor_activit);

        // Adds the fragment only when the activity is new. On recreation the fragment manager
        // brings back the previous one, so adding again would duplicate it.
        if (savedInstanceState == null) {

            Fragment fragment = new AllVisitorFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit);
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.commit();

        }

        // Order matters: byWidget fills the fields that setWidget and setEventClick then use.
        byWidget();
        setWidget();
        setEventClick();
    }

    private void setWidget() {

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Enables the up arrow with the btnback image; its taps reach onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.btnback);
    }

    private void byWidget(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        img_btn_myguide = (ImageView) findViewById(R.id.img_btn_myguide);
        img_btn_nearby = (ImageView) findViewById(R.id.img_btn_nearby);
        img_btn_transport = (ImageView) findViewById(R.id.img_btn_transport);
        img_btn_ar = (ImageView) findViewById(R.id.img_btn_ar);
        connectInternet = new ConnectInternet(getApplicationContext());

    }

    private void setEventClick(){
        img_btn_myguide.setOnClickListener(this);
        img_btn_nearby.setOnClickListener(this);
        img_btn_transport.setOnClickListener(this);
        img_btn_ar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The guide case does not finish the screen here because setBtnMyguide may only show a
        // toast. The other cases finish first, then start their target.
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
     * Three outcomes. User_profile status true opens MyGuideActivity. Otherwise a connected device
     * with onlineApp set exactly to "ON" opens LoginActivity. Otherwise a toast says whether the
     * connection or the online setting blocked it. Example: status false and offline gives the
     * connection toast regardless of the setting, and this screen stays open.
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

            // The network check comes first, so the online-mode setting is read only when a
            // connection exists.
            if (connectInternet.isOnline()) {

                sharedPreferenceApp = new SharedPreferenceApp(getApplicationContext(),"onlineApp");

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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Defaults to true so the home and search branches count as handled; only the default
        // branch asks the superclass.
        boolean result = true;

        switch (item.getItemId())
        {
            // The up arrow finishes this screen just as the system Back key does.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_search:

                // Finishes this screen so SearchActivity takes its place rather than opening above
                // it.
                onBackPressed();

                p_page = new Intent(AllVisitorActivity.this, SearchActivity.class);
                startActivity(p_page);

                break;
            default:
                result = super.onOptionsItemSelected(item);

                break;
        }

        return  result;
    }

    /**
     * Plain delegation to the superclass. Every exit in this class funnels through it, so changing
     * it changes all of them.
     */
    @Override
    public void onBackPressed() {

        //---------- Destroy Activity ------
        super.onBackPressed();
        //---------- Destroy Activity ------

    }
}
