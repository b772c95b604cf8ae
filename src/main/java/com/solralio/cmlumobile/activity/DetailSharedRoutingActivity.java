package com.solralio.cmlumobile.activity;

import android.support.v4.app.Fragment;

import com.solralio.cmlumobile.fragment.Detail_SharedRouting_Fragment;

/**
 * Detail of one shared route, from the "arrData" and "chkLang" extras. Toolbar and bottom buttons as in
 * ListMapAllPlaceActivity.
 */
public class DetailSharedRoutingActivity extends ListMapAllPlaceActivity {

	@Override
	protected Fragment newFragment() {
		// Returns a new instance on every call, so no fragment is ever shared between calls.
		return new Detail_SharedRouting_Fragment();
	}
}
