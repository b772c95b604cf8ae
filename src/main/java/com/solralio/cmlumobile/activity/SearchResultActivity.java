package com.solralio.cmlumobile.activity;

import android.support.v4.app.Fragment;

import com.solralio.cmlumobile.fragment.SearchResultFragment;

/**
 * Search results for the "txt_search" extra, as a list and a map. Toolbar and bottom buttons as in
 * ListMapAllPlaceActivity.
 */
public class SearchResultActivity extends ListMapAllPlaceActivity {

	/**
	 * Returns a new SearchResultFragment on every call, never a shared instance.
	 */
	@Override
	protected Fragment newFragment() {
		return new SearchResultFragment();
	}
}
