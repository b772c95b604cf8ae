package com.solralio.cmlumobile.model;

/**
 * One item of a navigation drawer list.
 */
public class NavDrawerItem {

	private String title;

	/**
	 * Null until setTitle is called.
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
