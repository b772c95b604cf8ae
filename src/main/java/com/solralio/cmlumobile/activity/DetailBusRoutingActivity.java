package com.solralio.cmlumobile.activity;

import android.support.v4.app.Fragment;

import com.solralio.cmlumobile.fragment.Detail_BusRouting_Fragment;

/**
 * Detail of one bus route, from the "arrData" and "chkLang" extras. Toolbar and bottom buttons as in
 * ListMapAllPlaceActivity.
 */
public class DetailBusRoutingActivity extends ListMapAllPlaceActivity {

	@Override
	protected Fragment newFragment() {
		// Returns a new instance on every call, so no fragment is shared between calls.
		return new Detail_BusRouting_Fragment();
	}
}
