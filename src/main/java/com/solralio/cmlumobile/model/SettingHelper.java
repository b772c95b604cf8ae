/*
 * Keeps app settings in the private preference file "SettingHelper", using one editor created in
 * the constructor for every write. Each create method commits synchronously. createSession stores
 * the language together with the isFirst flag, so isLogin returns true only after createSession
 * and until deleteSession clears the whole file. Every string getter returns null when its key was
 * never stored.
 */
package com.solralio.cmlumobile.model;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingHelper {
	static String prefsName = "SettingHelper"; // SharedPreferences name
	static int prefsMode = Context.MODE_PRIVATE; // SharedPreferences mode
	SharedPreferences sharedPrefs;
	Context context;
	SharedPreferences.Editor editor;

	public SettingHelper(Context context) {
		super();
		this.context = context;
		sharedPrefs = this.context
				.getSharedPreferences(prefsName, prefsMode);
		editor = sharedPrefs.edit();
	}

	public void createSession(String key) {
		editor.putBoolean("isFirst", true);
		editor.putString("lang", key);
		editor.commit();
	}
	
	public void createStatus(String key) {
		editor.putString("Status", key);
		editor.commit();
	}
	
	public void createLastupdate(String key){
		editor.putString("lastupdate", key);
		editor.commit();
	}
	
	public void createDatesend(String key){
		editor.putString("datesend", key);
		editor.commit();
	}
	
	public void deleteSession() {
		editor.clear();
		editor.commit();
	}
	
	public boolean isLogin() {
		return sharedPrefs.getBoolean("isFirst", false);
	}

	public String getLang() {
		return sharedPrefs.getString("lang", null);
	}
	
	public String getLastupdate() {
		return sharedPrefs.getString("lastupdate", null);
	}
	
	public String getDatesend(){
		return sharedPrefs.getString("datesend", null);
	}
	public String getStatus(){
		return sharedPrefs.getString("Status", null);
	}
	
	
}
