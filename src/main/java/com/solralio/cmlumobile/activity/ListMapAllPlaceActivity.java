/*
 * Shows a place map list under a toolbar with a back arrow and four bottom shortcut buttons. On a
 * fresh start onCreate asks newFragment for the content and places it in container_body; on
 * recreation it relies on the restored fragment instead. byWidget then finds the views, setWidget
 * installs the toolbar and up arrow, and setEventClick sends the buttons to onClick. The Home item
 * and the Nearby, Transport and AR buttons route through onBackPressed, so this screen closes
 * before the next one opens.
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
import com.solralio.cmlumobile.fragment.ListMapAllPlaceFragment;
import com.solralio.cmlumobile.model.ConnectInternet;
import com.solralio.cmlumobile.model.SharedPreferenceApp;

/**
 * List places
 * 
 */
public class ListMapAllPlaceActivity extends ActionBarActivity implements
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

		// Skipped on recreation because the fragment manager brings back the previous fragment;
		// adding another would put two in container_body.
		if (savedInstanceState == null) {
			// Called before byWidget, so an override cannot yet rely on the toolbar, button or
			// connectInternet fields.
			Fragment fragment = newFragment();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fr = fragmentManager.beginTransaction();
			// Applies to the replace that follows, so the order of these two calls matters.
			fr.setCustomAnimations(R.anim.enter, R.anim.exit);
			fr.replace(R.id.container_body, fragment);
			fr.commit();
		}

		byWidget();
		setWidget();
		setEventClick();
	}

	/**
	 * The screen's content; the detail and search screens, laid out the same way, give their own.
	 */
	protected Fragment newFragment() {
		return new ListMapAllPlaceFragment();
	}

	private void setWidget() {
		// Action bar
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Replaces the default up arrow with btnback; its taps come back as android.R.id.home.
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
		img_btn_myguide.setOnClickListener(ListMapAllPlaceActivity.this);
		img_btn_nearby.setOnClickListener(ListMapAllPlaceActivity.this);
		img_btn_transport.setOnClickListener(ListMapAllPlaceActivity.this);
		img_btn_ar.setOnClickListener(ListMapAllPlaceActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_btn_myguide:
			setBtnMyguide();
			break;

		case R.id.img_btn_nearby:
			// Back closes this screen first; the new activity still starts, since finishing only
			// schedules destruction.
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
		p_page = new Intent(this.getApplicationContext(), TransportActivity.class);
		startActivity(p_page);
	}

	private void setBtnNearby() {
		// Intent near by
		p_page = new Intent(this.getApplicationContext(), NearByActivity.class);
		startActivity(p_page);
	}

	/**
	 * Needs connectInternet from byWidget. It reads login state, then connectivity, then the
	 * "onlineApp" flag, stopping at the first check that decides. For example, logged out, online
	 * and flag "OFF" gives the online-mode toast and no navigation.
	 */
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

				// Case-sensitive comparison; "on" or any other value counts as off.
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
		// Defaults to true so Home and search report the item as handled; other items return the
		// superclass result.
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up arrow acts as Back rather than opening a parent screen.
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
		// Every in-screen exit comes through here: the up arrow and the Nearby, Transport, AR and
		// successful My guide branches.
		super.onBackPressed();
	}
	// EVENT
	// ********************************************************************************************//
}
