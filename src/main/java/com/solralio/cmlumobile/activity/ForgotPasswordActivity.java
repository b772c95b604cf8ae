/*
 * Hosts the forgot-password form in a screen with a navigation drawer and four bottom shortcut
 * buttons. onCreate inflates the layout, byWidget finds the toolbar and buttons, setActionBar
 * attaches the toolbar and drawer and shows the first drawer entry through displayView, and
 * setEventClick routes all four buttons to onClick. That order matters because each step uses
 * views found by the one before. Drawer picks come back through onDrawerItemSelected to
 * displayView, and button clicks open another screen; My guide first checks login and online
 * state.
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
import com.solralio.cmlumobile.fragment.ForgotPasswordFragment;
import com.solralio.cmlumobile.fragmentdrawer.ForgotPasswordFragmentDrawer;
import com.solralio.cmlumobile.model.ConnectInternet;
import com.solralio.cmlumobile.model.SharedPreferenceApp;

/*
 * Class Name: ForgotPasswordActivity
 * Detail    : Activity's Class Forgot Password
 */
public class ForgotPasswordActivity extends ActionBarActivity implements
		ForgotPasswordFragmentDrawer.FragmentDrawerListener, View.OnClickListener {
	// Variable
	private static String TAG = MainActivity.class.getSimpleName();
	private Toolbar mToolbar;
	/**
	 * Drawer fragment declared in the layout; it reports selections back to this activity through
	 * FragmentDrawerListener.
	 */
	private ForgotPasswordFragmentDrawer drawerFragment;
	private ImageView img_btn_myguide, img_btn_nearby, img_btn_transport,
	img_btn_ar;
	private Intent p_page;
	/**
	 * Reassigned on every My guide click: first to the "user_profile" store, then, for a
	 * logged-out user who is online, to the "onlineApp" store.
	 */
	private SharedPreferenceApp sharedPreferenceApp;
	/**
	 * Created in byWidget from the application context and queried only when a logged-out user
	 * taps My guide.
	 */
	private ConnectInternet connectInternet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgotpassword);

		byWidget();
		setActionBar();
		setEventClick();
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

	private void setActionBar() {
		// Action bar
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// The drawer fragment comes from the layout rather than a transaction, so it already
		// exists once setContentView has run; setUp then ties it to the DrawerLayout and the
		// toolbar.
		drawerFragment = (ForgotPasswordFragmentDrawer) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_navigation_drawer);
		drawerFragment.setUp(R.id.fragment_navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
		// Registering this activity makes drawer taps arrive in onDrawerItemSelected.
		drawerFragment.setDrawerListener(this);
		// Runs on every onCreate, including recreation, because no saved-state check guards it, so
		// the form fragment is replaced with a fresh one each time.
		displayView(0);
	}

	// event click all button
	private void setEventClick() {
		img_btn_myguide.setOnClickListener(ForgotPasswordActivity.this);
		img_btn_nearby.setOnClickListener(ForgotPasswordActivity.this);
		img_btn_transport.setOnClickListener(ForgotPasswordActivity.this);
		img_btn_ar.setOnClickListener(ForgotPasswordActivity.this);
	}

	// ********************************************************************************************//
	// EVENT
	// ********************************************************************************************//
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The false start is always overwritten: true for search, otherwise whatever the default
		// handling reports.
		boolean result = false;

		if (item.getItemId() == R.id.action_search) {
			// Intent search activity
			p_page = new Intent(this, SearchActivity.class);
			startActivity(p_page);
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		// return true if press item
		return result;
	}

	@Override
	public void onDrawerItemSelected(View view, int position) {
		displayView(position);
	}

	/**
	 * Maps a drawer position to content. Only position 0 builds a fragment, so any other value,
	 * say 3, falls to default, leaves fragment null and skips the transaction, keeping the current
	 * content.
	 */
	private void displayView(int position) {
		Fragment fragment = null;
		String title = getString(R.string.app_name);
		switch (position) {
		case 0:
			fragment = new ForgotPasswordFragment();
			break;

		default:
			break;
		}

		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fr = fragmentManager.beginTransaction();
			// Animations apply only to operations added after this call, so it must come before
			// replace.
			fr.setCustomAnimations(R.anim.enter, R.anim.exit);
			// Replace swaps whatever is in container_body; with no addToBackStack, Back does not
			// return to the previous fragment.
			fr.replace(R.id.container_body, fragment);
			fr.commit();
		}
	}

	@Override
	public void onClick(View v) {
		// Each bottom button first closes this screen with onBackPressed, then starts its target
		// activity; My guide closes it only when it opens another screen.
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
		// Logs the id of every clicked view, including ids that matched no case.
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

	/**
	 * Logged-in users go straight to My guide. Others reach the login screen only when the device
	 * is online and the app's online setting reads "ON"; each failed check shows a long toast
	 * instead.
	 */
	private void setBtnMyguide() {
		sharedPreferenceApp = new SharedPreferenceApp(this.getApplicationContext(), 
				"user_profile");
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

				sharedPreferenceApp = new SharedPreferenceApp(this.getApplicationContext(), 
						"onlineApp");

				// equals is case-sensitive, so a stored "on" counts as off and shows the setting
				// toast.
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

	// **********************************************************************//
	@Override
	public void onBackPressed() {
		// The click handlers call this before starting a new screen, so any change here alters how
		// all of them close this one.
		super.onBackPressed();
	}
	// EVENT
	// ********************************************************************************************//
}
