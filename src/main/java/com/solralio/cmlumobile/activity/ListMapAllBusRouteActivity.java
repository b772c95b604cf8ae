/*
 * Shows the all-bus-routes map list fragment under a toolbar with a back arrow and four bottom
 * shortcut buttons. onCreate adds the fragment only on a fresh start. byWidget then finds the
 * views, setWidget installs the toolbar as action bar, and setEventClick routes the buttons to
 * onClick; each later step uses fields set by byWidget, so the order is required. The Home arrow
 * and the Nearby, Transport and AR buttons close this screen through onBackPressed, and My guide
 * does so only when it actually navigates.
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
import com.solralio.cmlumobile.fragment.ListMapAllBusRouteFragment;
import com.solralio.cmlumobile.model.ConnectInternet;
import com.solralio.cmlumobile.model.SharedPreferenceApp;

/**
 * List all Bus Routes
 * 
 */
public class ListMapAllBusRouteActivity extends ActionBarActivity implements
		View.OnClickListener {
	private Toolbar mToolbar;
	private ImageView img_btn_myguide, img_btn_nearby, img_btn_transport,
			img_btn_ar;
	private Intent p_page;
	private SharedPreferenceApp sharedPreferenceApp;
	private ConnectInternet connectInternet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares its layout with the place and shared-info lists; the layout must supply the
		// toolbar, container_body and the four button ids found below.
		setContentView(R.layout.activity_detail_busrouting);

		// On recreation the fragment manager restores the earlier fragment itself, so adding
		// another here would stack a duplicate in container_body.
		if (savedInstanceState == null) {
			Fragment fragment = new ListMapAllBusRouteFragment();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fr = fragmentManager.beginTransaction();
			// Must come before replace, since animations only apply to operations added after
			// them.
			fr.setCustomAnimations(R.anim.enter, R.anim.exit);
			fr.replace(R.id.container_body, fragment);
			fr.commit();
		}

		byWidget();
		setWidget();
		setEventClick();
	}

	private void setWidget() {
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// Turns the app icon into an up arrow drawn with btnback; its taps arrive in
		// onOptionsItemSelected as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.btnback);
	}

	private void byWidget() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		// Button
		img_btn_myguide = (ImageView) findViewById(R.id.img_btn_myguide);
		img_btn_nearby = (ImageView) findViewById(R.id.img_btn_nearby);
		img_btn_transport = (ImageView) findViewById(R.id.img_btn_transport);
		img_btn_ar = (ImageView) findViewById(R.id.img_btn_ar);
		// connect internet
		connectInternet = new ConnectInternet(this.getApplicationContext());
	}

	// event click all button
	private void setEventClick() {
		img_btn_myguide.setOnClickListener(ListMapAllBusRouteActivity.this);
		img_btn_nearby.setOnClickListener(ListMapAllBusRouteActivity.this);
		img_btn_transport.setOnClickListener(ListMapAllBusRouteActivity.this);
		img_btn_ar.setOnClickListener(ListMapAllBusRouteActivity.this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_btn_myguide:
			setBtnMyguide();
			break;

		case R.id.img_btn_nearby:
			// Back runs first and closes this list; the new activity still starts, because
			// finishing only schedules destruction.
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

		default:
			break;
		}
		Log.i("chk id Click", v.getId() + "");
	}

	private void setBtnAR() {
		// Intent ar page
		p_page = new Intent(this.getApplicationContext(), ArActivity.class);
		startActivity(p_page);
	}

	private void setBtnTransport() {
		// Intent transport page
		p_page = new Intent(this.getApplicationContext(),TransportActivity.class);
		startActivity(p_page);
	}

	private void setBtnNearby() {
		// Intent near by
		p_page = new Intent(this.getApplicationContext(), NearByActivity.class);
		startActivity(p_page);
	}

	private void setBtnMyguide() {
		sharedPreferenceApp = new SharedPreferenceApp(
				this.getApplicationContext(), "user_profile");
		// chk login
		if (sharedPreferenceApp.getUserStatus()) {
			onBackPressed();
			// intent my guide
			Intent p_page = new Intent(this.getApplicationContext(),MyGuideActivity.class);
			startActivity(p_page);
		} else {
			// chk on / off line
			if (connectInternet.isOnline()) {
				// online mode

				sharedPreferenceApp = new SharedPreferenceApp(
						this.getApplicationContext(), "onlineApp");

				// Exact, case-sensitive match; any other stored value shows the online-mode toast
				// and keeps this screen.
				if (sharedPreferenceApp.getDataOnline().equals("ON")) {
					onBackPressed();
					// intent login activity
					Intent p_page = new Intent(this.getApplicationContext(),
							LoginActivity.class);
					startActivity(p_page);
				} else {
					// alert: app is not in online mode
					Toast.makeText(
							getApplicationContext(),
							"Please check your setting and switch to online mode.",
							Toast.LENGTH_LONG).show();
				}
			} else {
				// offline mode
				Toast.makeText(getApplicationContext(),
						"Please check your internet connection and try again later.",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	// ************************************************************************//
	// EVENT
	// *********************************************************************************************//
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Starts true so the Home and search cases report the item as handled; only the default
		// branch takes the superclass answer.
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up arrow behaves like the Back key instead of navigating to a parent activity.
			onBackPressed();
			break;
		case R.id.action_search:
			// Intent search activity
			p_page = new Intent(this, SearchActivity.class);
			startActivity(p_page);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		// return true if press item
		return result;
	}

	@Override
	public void onBackPressed() {
		// Shared exit path for the up arrow and the bottom buttons; changes here affect all of
		// them.
		super.onBackPressed();
	}
	// EVENT
	// *******************************************************************************************//
}
