package com.solralio.cmlumobile.activity;

import android.support.v4.app.Fragment;

import com.solralio.cmlumobile.fragment.Detail_Place_Fragment;

/**
 * Detail of one place, from the "arrData" extra. Toolbar and bottom buttons as in
 * ListMapAllPlaceActivity.
 */
public class DetailPlaceActivity extends ListMapAllPlaceActivity {

	@Override
	protected Fragment newFragment() {
		// Returns a new instance on every call, so no fragment is shared between calls.
		return new Detail_Place_Fragment();
	}
}
