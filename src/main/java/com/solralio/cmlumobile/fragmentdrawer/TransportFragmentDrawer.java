/*
 * Navigation drawer panel made of image buttons that open the app's category screens, return home,
 * open settings or log out. onCreateView inflates the layout, binds the buttons and registers this
 * fragment as their click listener. The host activity then calls setUp with its DrawerLayout and
 * Toolbar. mDrawerLayout is assigned only there, so every click that closes the drawer depends on
 * setUp having run. On each resume the button images are switched between Thai and English, and
 * the logout button is shown or hidden, from values in the "langApp" and "user_profile" preference
 * stores.
 */
package com.solralio.cmlumobile.fragmentdrawer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.AccomActivity;
import com.solralio.cmlumobile.activity.ActivityActivity;
import com.solralio.cmlumobile.activity.AttraActivity;
import com.solralio.cmlumobile.activity.LoginActivity;
import com.solralio.cmlumobile.activity.MainActivity;
import com.solralio.cmlumobile.activity.RestaActivity;
import com.solralio.cmlumobile.activity.ServiceActivity;
import com.solralio.cmlumobile.activity.SettingActivity;
import com.solralio.cmlumobile.activity.StoreActivity;
import com.solralio.cmlumobile.activity.TranActivity;
import com.solralio.cmlumobile.adapter.NavigationDrawerAdapter;
import com.solralio.cmlumobile.model.NavDrawerItem;
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.myDBClass;

import java.util.ArrayList;
import java.util.List;

public class TransportFragmentDrawer extends Fragment implements View.OnClickListener {
	private static String TAG = TransportFragmentDrawer.class.getSimpleName();

	private RecyclerView recyclerView;
	private boolean chkClickSetting = false;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private NavigationDrawerAdapter adapter;
	private View containerView;
	private static String[] titles = null;
	private FragmentDrawerListener drawerListener;
	SharedPreferenceApp sharedPreferenceApp;
	private ImageView img_btnaccom, img_btnattracion, img_btnrestaurant,
			img_btnservice, img_btnstore, img_btntransport, img_btnactivity,
			img_btnsetting, img_btnlogout, img_home_title;

	public TransportFragmentDrawer() {

	}

	public void setDrawerListener(FragmentDrawerListener listener) {
		this.drawerListener = listener;
	}

	/**
	 * Builds a new list holding one NavDrawerItem per entry of the static titles array, in array
	 * order, with only the title set on each item.
	 */
	public static List<NavDrawerItem> getData() {
		List<NavDrawerItem> data = new ArrayList<NavDrawerItem>();

		// preparing navigation drawer items
		for (int i = 0; i < titles.length; i++) {
			NavDrawerItem navItem = new NavDrawerItem();
			navItem.setTitle(titles[i]);
			data.add(navItem);
		}
		return data;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * The ten image fields are bound here and only then wired by setEvent, which dereferences each
	 * of them. Calling setEvent before inflation would fail on the first setOnClickListener.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View layout = inflater.inflate(R.layout.fragment_navigation_drawer,
				container, false);

		img_btnaccom = (ImageView) layout.findViewById(R.id.img_btnaccom);
		img_btnattracion = (ImageView) layout.findViewById(R.id.img_btnattracion);
		img_btnrestaurant = (ImageView) layout.findViewById(R.id.img_btnrestaurant);
		img_btnservice = (ImageView) layout.findViewById(R.id.img_btnservice);
		img_btnstore = (ImageView) layout.findViewById(R.id.img_btnstore);
		img_btntransport = (ImageView) layout.findViewById(R.id.img_btntransport);
		img_btnactivity = (ImageView) layout.findViewById(R.id.img_btnactivity);
		img_btnsetting = (ImageView) layout.findViewById(R.id.img_btnsetting);
		img_home_title = (ImageView) layout.findViewById(R.id.img_home_title);
		img_btnlogout = (ImageView) layout.findViewById(R.id.img_btnlogout);

		setEvent();
		return layout;
	}

	// ===========================Set Event Click//========================
	public void setEvent() {
		img_home_title.setOnClickListener(this);
		img_btnaccom.setOnClickListener(this);
		img_btnattracion.setOnClickListener(this);
		img_btnrestaurant.setOnClickListener(this);
		img_btnservice.setOnClickListener(this);
		img_btnstore.setOnClickListener(this);
		img_btntransport.setOnClickListener(this);
		img_btnactivity.setOnClickListener(this);
		img_btnsetting.setOnClickListener(this);
		img_btnlogout.setOnClickListener(this);
	}

	/**
	 * Looks up the drawer's container view in the host activity by id and builds a toggle that
	 * ties the toolbar's navigation icon to drawerLayout. The toggle is registered as the layout's
	 * drawer listener, so its overrides below see every open, close and slide event.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout,
			final Toolbar toolbar) {
		containerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout,
				toolbar, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Rebuilds the activity's options menu after the drawer opens, and likewise after
				// it closes, so the menu can reflect the drawer's state.
				getActivity().invalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				getActivity().invalidateOptionsMenu();
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				// Fades the toolbar as the drawer slides open. With slideOffset 0 (closed) alpha
				// is 1. With 0.5 it is 0.75. Fully open (1) gives 0.5, so the toolbar never
				// becomes fully transparent.
				toolbar.setAlpha(1 - slideOffset / 2);
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// syncState is deferred with post so it runs on the UI thread after the current work, once
		// the layout knows whether the drawer is open, keeping the toggle icon in step with it.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});

	}

	public static interface FragmentDrawerListener {
		public void onDrawerItemSelected(View view, int position);
	}

	/**
	 * CLEAR_TASK together with NEW_TASK makes MainActivity the root of a fresh task, discarding
	 * the activities already on the stack. The host activity is also finished explicitly.
	 */
	private void showHomeActivity() {
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		getActivity().finish();
	}

	// ===========================onClick//===========================//
	private Intent p_page;

	public void onClick(View v) {
		// Every category case follows the same order: hand a back press to the host activity,
		// start the target activity, then close the drawer through mDrawerLayout.
		switch (v.getId()) {
		case R.id.img_home_title:
			showHomeActivity();
			break;
		case R.id.img_btnaccom: {
			
			// The host receives a back press before the next category screen is started.
			getActivity().onBackPressed();
			
			Intent p_page = new Intent(getActivity(), AccomActivity.class);
			// The loadType extra is a string code that differs per target: accommodation "1",
			// attraction "2", restaurant "3", service "5", store "6", transport "8", activity "9".
			// Codes "4" and "7" are not sent from this drawer.
			p_page.putExtra("loadType", "1");
			startActivity(p_page);
			mDrawerLayout.closeDrawers();
			break;
		}
		case R.id.img_btnattracion: {
			
			getActivity().onBackPressed();
			
			Intent p_page = new Intent(getActivity(), AttraActivity.class);
			p_page.putExtra("loadType", "2");
			startActivity(p_page);
			mDrawerLayout.closeDrawers();
			break;
		}
		case R.id.img_btnrestaurant: {
			
			getActivity().onBackPressed();
			
			Intent p_page = new Intent(getActivity(), RestaActivity.class);
			p_page.putExtra("loadType", "3");
			startActivity(p_page);
			mDrawerLayout.closeDrawers();
			break;
		}
		case R.id.img_btnservice: {

			getActivity().onBackPressed();

			Intent p_page = new Intent(getActivity(), ServiceActivity.class);
			p_page.putExtra("loadType", "5");
			startActivity(p_page);
			mDrawerLayout.closeDrawers();
			break;
		}
		case R.id.img_btnstore: {
			
			getActivity().onBackPressed();
			
			Intent p_page = new Intent(getActivity(), StoreActivity.class);
			p_page.putExtra("loadType", "6");
			startActivity(p_page);
			mDrawerLayout.closeDrawers();
			break;
		}
		case R.id.img_btntransport: {
			
			getActivity().onBackPressed();
			
			Intent p_page = new Intent(getActivity(), TranActivity.class);
			p_page.putExtra("loadType", "8");
			startActivity(p_page);
			mDrawerLayout.closeDrawers();
			break;
		}
		case R.id.img_btnactivity: {
			
			getActivity().onBackPressed();
			
			Intent p_page = new Intent(getActivity(), ActivityActivity.class);
			p_page.putExtra("loadType", "9");
			startActivity(p_page);
			mDrawerLayout.closeDrawers();
			break;
		}

		case R.id.img_btnsetting: {
			
			// Unlike the category buttons, settings skips the back press and sends no loadType, so
			// the current screen stays beneath the settings screen.
			Intent p_page = new Intent(getActivity(), SettingActivity.class);
			startActivity(p_page);
			mDrawerLayout.closeDrawers();
			break;
		}
		case R.id.img_btnlogout:
			
			// The guide records are deleted after the logout attempt whether or not the user data
			// was removed successfully.
			logoutUser();
			
			deleteAllMyGuide();

			break;
		default:
			break;
		}//end switch
	}

	private void deleteAllMyGuide(){
		// Opens the app's database helper with the host activity as context and deletes all stored
		// guide rows through it.
		myDBClass dbClass = new myDBClass(getActivity());
		dbClass.deleteAllMyGuide();
	}
	// ====================================Logout
	private void logoutUser() {
		// Removes the stored user fields from "user_profile". Only when that commit succeeds does
		// it back out of the host, hide the logout button and open LoginActivity. A failed commit
		// leaves the screen unchanged.
		sharedPreferenceApp = new SharedPreferenceApp(getActivity(),
				"user_profile");
		if (sharedPreferenceApp.deleteUser()) {

			getActivity().onBackPressed();

			img_btnlogout.setVisibility(View.GONE);
			p_page = new Intent(getActivity(), LoginActivity.class);
			startActivity(p_page);
		}

	}

	/**
	 * Shows the logout button only when the stored user_status equals 1. A missing status reads as
	 * 0 and hides it.
	 */
	private void chkShowBTN() {
		sharedPreferenceApp = new SharedPreferenceApp(getActivity(),
				"user_profile");
		if (sharedPreferenceApp.getUserStatus()) {
			img_btnlogout.setVisibility(View.VISIBLE);
		} else {
			img_btnlogout.setVisibility(View.GONE);
		}
	}

	private String strLang;

	/**
	 * getDataLang falls back to "TH" when nothing is stored, so Thai images are the first-run
	 * default. Any stored value other than exactly "TH" selects the English images.
	 */
	private void chkLangApp() {
		sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
		strLang = sharedPreferenceApp.getDataLang();
		if (strLang.equals("TH")) {
			langTh();
		} else {
			langEn();
		}
	}

	private void langEn() {
		img_btnaccom.setImageResource(R.drawable.btnaccom);
		img_btnattracion.setImageResource(R.drawable.btnattracion);
		img_btnrestaurant.setImageResource(R.drawable.btnrestaurant);
		img_btnservice.setImageResource(R.drawable.btnservice);
		img_btnstore.setImageResource(R.drawable.btnstore);
		img_btntransport.setImageResource(R.drawable.btntransport);
		img_btnactivity.setImageResource(R.drawable.btnactivity);
		img_btnsetting.setImageResource(R.drawable.btnsettingen);
		img_btnlogout.setImageResource(R.drawable.menu_logout_en);
	}

	private void langTh() {
		img_btnaccom.setImageResource(R.drawable.btnaccomth);
		img_btnattracion.setImageResource(R.drawable.btnattracionth);
		img_btnrestaurant.setImageResource(R.drawable.btnrestaurantth);
		img_btnservice.setImageResource(R.drawable.btnserviceth);
		img_btnstore.setImageResource(R.drawable.btnstoreth);
		img_btntransport.setImageResource(R.drawable.btntransportth);
		img_btnactivity.setImageResource(R.drawable.btnactivityth);
		img_btnsetting.setImageResource(R.drawable.btnsettingth);
		img_btnlogout.setImageResource(R.drawable.menu_logout_th);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a language or login change saved while another screen was in
		// front appears when this fragment returns. It has to run after onCreateView has bound the
		// image fields.
		chkLangApp();
		chkShowBTN();
	}

}
