/*
 * Shows the shared-info map list under a toolbar with a back arrow and four bottom shortcut
 * buttons, using the same layout as the bus-route and place lists. onCreate commits the list
 * fragment only on a fresh start, then finds the views in byWidget, installs the toolbar in
 * setWidget and wires the buttons in setEventClick. The last two steps use fields the first one
 * sets, so the order is required. The Home arrow and the Nearby, Transport and AR buttons all
 * close this screen through onBackPressed; My guide does so only after its login or online checks
 * pass.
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
import com.solralio.cmlumobile.fragment.ListMapAllSharedFragment;
import com.solralio.cmlumobile.model.ConnectInternet;
import com.solralio.cmlumobile.model.SharedPreferenceApp;

/**
 * List info sharing shared
 * 
 */
public class ListMapAllSharedActivity extends ActionBarActivity implements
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
		setContentView(R.layout.activity_detail_busrouting);

		// On recreation the restored fragment is already in container_body, so committing a new
		// one would duplicate it.
		if (savedInstanceState == null) {
			Fragment fragment = new ListMapAllSharedFragment();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fr = fragmentManager.beginTransaction();
			// Set before replace so the enter and exit animations apply to it.
			fr.setCustomAnimations(R.anim.enter, R.anim.exit);
			fr.replace(R.id.container_body, fragment);
			fr.commit();
		}

		byWidget();
		setWidget();
		setEventClick();
	}

	private void setWidget() {
		// Action bar
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// Shows the up arrow, drawn with btnback, which reports as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.btnback);

	}

	private void byWidget() {
		// Toolbars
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
		img_btn_myguide.setOnClickListener(ListMapAllSharedActivity.this);
		img_btn_nearby.setOnClickListener(ListMapAllSharedActivity.this);
		img_btn_transport.setOnClickListener(ListMapAllSharedActivity.this);
		img_btn_ar.setOnClickListener(ListMapAllSharedActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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

		default:
			break;
		}
		// Runs after every click, even for ids no case handles.
		Log.i("chk id Click", v.getId() + "");
	}

	private void setBtnAR() {
		// Intent ar page
		p_page = new Intent(this.getApplicationContext(), ArActivity.class);
		startActivity(p_page);
	}

	private void setBtnTransport() {
		// Intent transport page
		p_page = new Intent(this.getApplicationContext(), TransportActivity.class);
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
			Intent p_page = new Intent(this.getApplicationContext(),
					MyGuideActivity.class);
			startActivity(p_page);
		} else {
			// chk on / off line
			if (connectInternet.isOnline()) {
				// online mode

				sharedPreferenceApp = new SharedPreferenceApp(
						this.getApplicationContext(), "onlineApp");

				// Only an exact "ON" opens login; "on", "OFF" or any other value shows the setting
				// toast.
				if (sharedPreferenceApp.getDataOnline().equals("ON")) {
					// This screen closes only here and in the logged-in branch; the two toast
					// branches keep the list visible.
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

	// *************************************************************************//
	// EVENT
	// ******************************************************************************************//
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True means handled for Home and search; the default branch returns the superclass
		// answer.
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up arrow goes through the same close path as the Back key.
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
		// Default Back handling; the bottom buttons and the up arrow rely on it to close this
		// screen.
		super.onBackPressed();
	}
	// EVENT
	// ********************************************************************************************//
}
