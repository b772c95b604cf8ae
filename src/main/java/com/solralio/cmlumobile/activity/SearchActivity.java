package com.solralio.cmlumobile.activity;

import android.support.v4.app.Fragment;

import com.solralio.cmlumobile.fragment.SearchFragment;

/**
 * Search screen: the tag buttons and the keyword box. Toolbar and bottom buttons as in
 * ListMapAllPlaceActivity.
 */
public class SearchActivity extends ListMapAllPlaceActivity {

	/**
	 * Returns a new SearchFragment on every call, never a shared instance.
	 */
	@Override
	protected Fragment newFragment() {
		return new SearchFragment();
	}
}
