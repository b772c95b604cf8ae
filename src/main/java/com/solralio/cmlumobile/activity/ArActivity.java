/*
 * Builds the AR screen in onCreate in a fixed order. The views are looked up, the toolbar and
 * drawer are set up, the shortcut buttons get this activity as listener, and the camera preview
 * with the pin overlay is added. While the screen is resumed, rotation-vector readings become a
 * camera transform for ARView; the listener is dropped on pause and the camera is released on
 * destroy. The search action and the shortcuts close this screen and start the target one. My
 * guide first checks login state, network and the online-mode setting.
 */
package com.solralio.cmlumobile.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.ar.Views.ARView;
import com.solralio.cmlumobile.ar.Views.BasicCameraPreview;
import com.solralio.cmlumobile.ar.render.Matrix;
import com.solralio.cmlumobile.fragmentdrawer.ArFragmentDrawer;
import com.solralio.cmlumobile.model.ConnectInternet;
import com.solralio.cmlumobile.model.SharedPreferenceApp;

/**
 * AR screen: the camera preview with the place pins of ARView drawn over it, turned by the
 * rotation sensor; the navigation drawer and a bottom row of four shortcut buttons (my guide,
 * nearby, transport, AR).
 */
public class ArActivity extends ActionBarActivity implements ArFragmentDrawer.FragmentDrawerListener, View.OnClickListener, SensorEventListener {

    /**
     * Used only for the log line written when the camera cannot be opened.
     */
    private static String TAG = ArActivity.class.getSimpleName();

    private Toolbar mToolbar;
    private ArFragmentDrawer drawerFragment;

    private ImageView img_btn_myguide,
                    img_btn_nearby,
                    img_btn_transport,
                    img_btn_ar;
    private ConnectInternet connectInternet;
    SharedPreferenceApp sharedPreferenceApp;

    private Intent p_page;

    /**
     * Held from setAr until onDestroy releases it; it stays null when opening failed.
     */
    private Camera camera;
    private ARView arView;
    private SensorManager sensorManager;
    /**
     * One buffer is reused for every sensor reading, so onSensorChanged allocates no array.
     * transform is likewise a single instance, refilled in place and handed to ARView each time.
     */
    private final float[] rotation = new float[9];
    private final Matrix transform = new Matrix();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar);

        // The order matters. byWidget fills the fields the next calls use, setActionBar needs
        // mToolbar, setEventClick needs the buttons, and setAr creates the sensorManager that
        // onResume reads.
        byWidget();
        setActionBar();
        setEventClick();
        setAr();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        setLangApp();

        // The listener is registered here and removed in onPause, so readings arrive only while
        // the screen is in front. On a device without a rotation vector sensor nothing is
        // registered and ARView gets no rotation updates.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera is released and the field cleared, so a later check finds null.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * The camera preview fills the body and the pins are drawn over it. A touch on the pins goes to
     * ARView as a click.
     */
    private void setAr() {
        // Camera.open throws a RuntimeException when the camera is busy or unavailable. The error
        // is logged, camera stays null, and the rest of the screen is still built.
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "Camera not available", e);
        }
        FrameLayout body = (FrameLayout) findViewById(R.id.container_body);
        // The preview is added first, so ARView, added after it, is drawn on top of it.
        body.addView(new BasicCameraPreview(this, camera));
        arView = new ARView(this);
        body.addView(arView);
        arView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    arView.clickEvent(event.getX(), event.getY());
                }
                // Returning true for every event, ACTION_DOWN included, keeps the gesture on this
                // view so its ACTION_UP arrives. Only the lift point is passed on as a click.
                return true;
            }
        });
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    /**
     * The rotation vector gives the device-to-world (east, north, up) rotation R. The markers are in
     * world x east, y up, z south, so the camera transform is the transpose of R applied after that
     * change of axes.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        float[] r = rotation;
        // Each group of three values is one device axis (x, y, z) written in the marker axes: its
        // east part, its up part, and minus its north part. Example: lying flat with the top
        // pointing north, R is the identity, so the groups are (1,0,0), (0,0,-1), (0,1,0). Device
        // y then points along minus z, which is north, and device z points up.
        transform.set(r[0], r[6], -r[3],
                r[1], r[7], -r[4],
                r[2], r[8], -r[5]);
        // The same transform object is passed on every reading.
        arView.updateSmoothRotation(transform);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void setLangApp(){
        // A new preference wrapper over the "langApp" store is made on every resume, and
        // getDataLang is called on it; its return value is not kept.
        sharedPreferenceApp = new SharedPreferenceApp(ArActivity.this, "langApp");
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

        drawerFragment = (ArFragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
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

        // Search closes this screen through onBackPressed and then opens SearchActivity. Returning
        // true marks the item as handled.
        if (id == R.id.action_search) {

            //---------- Destroy Activity ------
            onBackPressed();
            //---------- Destroy Activity ------

            p_page =  new Intent(ArActivity.this,SearchActivity.class);
            startActivity(p_page);

            result = true;
        } else {
            // Any other item goes to the default handling, and its result is returned unchanged.
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_btn_myguide:
                // My guide does not close this screen up front, because it may end with only a
                // toast and the user stays here.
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
        // This line runs for every click, including ids not handled above.
        Log.i("chk id Click",v.getId()+"");
    }

    private void setBtnAR() {
        // The AR shortcut starts a new ArActivity even from this screen; the current one has been
        // closed just before.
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
        // The user_profile login flag is checked first. A logged-in user goes straight to
        // MyGuideActivity; otherwise the network and the online setting decide between
        // LoginActivity and a toast.
        if (sharedPreferenceApp.getUserStatus()){
            //-------- Destroy Activity ------
            onBackPressed();
            //-------- Destroy Activity ------

            Intent p_page = new Intent(getApplicationContext(), MyGuideActivity.class);
            // The local p_page shadows the field of the same name; this intent is used only here.
            startActivity(p_page);

        } else {

            if (connectInternet.isOnline()) {

                sharedPreferenceApp = new SharedPreferenceApp(getApplicationContext(),"onlineApp");

                // Only the exact string "ON" counts as online mode; any other value shows the
                // settings toast.
                if (sharedPreferenceApp.getDataOnline().equals("ON")){

                    //---------- Destroy Activity ------
                    onBackPressed();
                    //---------- Destroy Activity ------

                    Intent p_page = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(p_page);

                } else {

                    // Online but not in online mode: the user stays on this screen with a hint to
                    // switch modes.
                    Toast.makeText(getApplicationContext(), "Please check your setting and switch to online mode." , Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(getApplicationContext(), "Please check your internet connection and try again later." , Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Every close step in this class goes through here. No fragment is put on the back stack
        // in this class, so the default handling finishes the activity.
        super.onBackPressed();
    }


}
