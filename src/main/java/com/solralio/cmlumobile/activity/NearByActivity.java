/*
 * Shows the nearby fragment under a toolbar with a navigation drawer and sends four bottom image
 * buttons and a search item to other activities. onCreate calls byWidget, then setActionBar, then
 * setEventClick; setActionBar links the layout's drawer fragment to the toolbar and shows the
 * first view. Each drawer pick replaces container_body with a new NearByFragment. Each time the
 * activity returns to the foreground, onResume reads the langApp preference. The My guide button
 * checks stored login status, then connectivity and the onlineApp flag, before opening
 * MyGuideActivity or LoginActivity or showing a toast.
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
import com.solralio.cmlumobile.fragment.NearByFragment;
import com.solralio.cmlumobile.fragmentdrawer.NearByFragmentDrawer;
import com.solralio.cmlumobile.model.ConnectInternet;
import com.solralio.cmlumobile.model.SharedPreferenceApp;

public class NearByActivity extends ActionBarActivity implements NearByFragmentDrawer.FragmentDrawerListener, View.OnClickListener {
    private static String TAG = NearByActivity.class.getSimpleName();

    private NearByFragmentDrawer drawerFragment;
    private Toolbar mToolbar;

    private Intent p_page;

    private ConnectInternet connectInternet;
    private ImageView img_btn_myguide, img_btn_nearby, img_btn_transport, img_btn_ar;
    /**
     * Package-private and rebound to a new instance by both setLangApp and setBtnMyguide, each on
     * a different preference file.
     */
    SharedPreferenceApp sharedPreferenceApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_nearby must hold the toolbar, drawer_layout, fragment_navigation_drawer,
        // container_body and the four button ids.
        setContentView(R.layout.activity_nearby);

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
        // Runs on every resume, not only after onCreate.
        setLangApp();

    }


    private void setLangApp() {
        // Uses the activity as context and the langApp file; the value from getDataLang is not
        // kept in a field.
        sharedPreferenceApp = new SharedPreferenceApp(NearByActivity.this, "langApp");
        sharedPreferenceApp.getDataLang();
    }

    private void byWidget() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        img_btn_myguide = (ImageView) findViewById(R.id.img_btn_myguide);
        img_btn_nearby = (ImageView) findViewById(R.id.img_btn_nearby);
        img_btn_transport = (ImageView) findViewById(R.id.img_btn_transport);
        img_btn_ar = (ImageView) findViewById(R.id.img_btn_ar);
        // Built once here and queried in setBtnMyguide.
        connectInternet = new ConnectInternet(getApplicationContext());
    }

    private void setActionBar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The cast requires a NearByFragmentDrawer under this id in the layout; setUp runs before
        // this activity becomes the drawer listener.
        drawerFragment = (NearByFragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);

        // display the first navigation drawer view on app launch
        displayView(0);

    }

    private void setEventClick() {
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

        boolean result;
        int id = item.getItemId();

        // Search leaves this activity under SearchActivity.
        if (id == R.id.action_search) {
            p_page = new Intent(this, SearchActivity.class);
            startActivity(p_page);
            result = true;

        } else {
            // Other items, home included, go to the superclass.
            result = super.onOptionsItemSelected(item);
        }


        return result;
    }


    @Override
    public void onDrawerItemSelected(View view, int position) {
        // The position is not used by displayView.
        displayView(position);
    }

    // every drawer position shows the same fragment
    private void displayView(int position) {
        // A new fragment per selection; replace drops the previous one and records no back-stack
        // entry.
        Fragment fragment = new NearByFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit);

        fragmentTransaction.replace(R.id.container_body, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Nearby, transport and AR call onBackPressed first, which finishes this activity;
        // setBtnNearby has an empty body, so tapping Nearby here only closes this screen.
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
        // Logged after the switch, so every click id is recorded.
        Log.i("chk id Click", v.getId() + "");
    }

    private void setBtnAR() {
        p_page = new Intent(getApplicationContext(), ArActivity.class);
        startActivity(p_page);
    }

    private void setBtnTransport() {
        // Uses this activity as the context, while the other buttons build their intents from the
        // application context.
        p_page = new Intent(NearByActivity.this, TransportActivity.class);
        startActivity(p_page);
    }

    private void setBtnNearby() {
    }

    /**
     * Example: user_profile says logged in, so MyGuideActivity opens; logged out and online with
     * onlineApp "ON" opens LoginActivity; logged out, online and any other value shows the
     * settings toast; offline shows the connection toast.
     */
    private void setBtnMyguide() {
        sharedPreferenceApp = new SharedPreferenceApp(getApplicationContext(), "user_profile");
        if (sharedPreferenceApp.getUserStatus()) {
            onBackPressed();
            Intent p_page = new Intent(getApplicationContext(), MyGuideActivity.class);
            startActivity(p_page);
        } else {
            // The connection check comes first, so the online-mode flag is read only when a
            // connection exists.
            if (connectInternet.isOnline()) {
                sharedPreferenceApp = new SharedPreferenceApp(getApplicationContext(), "onlineApp");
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
    public void onBackPressed() {
        // No back-stack entry exists from displayView, so this finishes the activity.
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call lets FragmentActivity pass the result on to its fragments; the request
        // code is then logged under the tag "cccc".
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("cccc", requestCode + "");
    }

}
