package com.solralio.cmlumobile.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.fragment.SplashScreenFragmentxxx;

/**
 * The launcher: shows the splash while the start-up fragment copies the database, waits for a
 * position, syncs, and then opens the home screen.
 */
public class SplashActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Only on first creation. After a restore the fragment manager brings the splash fragment
        // back itself, and a replace here would discard it and begin its start-up steps again.
        if (savedInstanceState == null) {
            Fragment fragment = new SplashScreenFragmentxxx();
            FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
            fr.replace(R.id.container_body, fragment);
            fr.commit();
        }
    }
}
