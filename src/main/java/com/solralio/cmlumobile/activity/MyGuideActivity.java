/*
 * Shows the guide fragment under a toolbar with a navigation drawer and sends four bottom image
 * buttons to other activities. onCreate calls byWidget, then setActionBar, then setEventClick.
 * setActionBar links the layout's drawer fragment to the drawer layout and toolbar, registers this
 * activity as its listener and shows the first view. Each drawer selection replaces container_body
 * with a new MyGuideFragment. Nearby and transport finish this screen before launching, while AR
 * and search leave it on the stack underneath.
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

import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.fragment.MyGuideFragment;
import com.solralio.cmlumobile.fragmentdrawer.MyGuideFragmentDrawer;

public class MyGuideActivity extends ActionBarActivity implements MyGuideFragmentDrawer.FragmentDrawerListener, View.OnClickListener {
    private static String TAG = MyGuideActivity.class.getSimpleName();

    private Toolbar mToolbar;
    private MyGuideFragmentDrawer drawerFragment;
    private ImageView img_btn_myguide, img_btn_nearby, img_btn_transport, img_btn_ar;

    private Intent p_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_myguide must hold the toolbar, drawer_layout, fragment_navigation_drawer,
        // container_body and the four button ids.
        setContentView(R.layout.activity_myguide);

        byWidget();
        // Runs after byWidget because the action bar and drawer both need mToolbar.
        setActionBar();
        setEventClick();
    }

    private void byWidget() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        img_btn_myguide = (ImageView) findViewById(R.id.img_btn_myguide);
        img_btn_nearby = (ImageView) findViewById(R.id.img_btn_nearby);
        img_btn_transport = (ImageView) findViewById(R.id.img_btn_transport);
        img_btn_ar = (ImageView) findViewById(R.id.img_btn_ar);
    }

    private void setActionBar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The cast requires the layout to declare a MyGuideFragmentDrawer under this id; the
        // drawer is set up before this activity is registered as its listener.
        drawerFragment = (MyGuideFragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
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

        // Search keeps this activity beneath SearchActivity, so back returns here.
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
        // A new fragment per selection; replace drops the old one and adds no back-stack entry.
        Fragment fragment = new MyGuideFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        fragmentTransaction.replace(R.id.container_body, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Nearby and transport call onBackPressed before starting their target.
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
                // No onBackPressed here, so MyGuideActivity stays under ArActivity and back
                // returns to it.
                setBtnAR();
            }
            break;
            default:
                break;
        }
        // Logged for every click, matched or not.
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

    private void setBtnMyguide() {
    }

    @Override
    public void onBackPressed() {
        // With no fragment back-stack entries, this finishes the activity.
        super.onBackPressed();
    }
}
