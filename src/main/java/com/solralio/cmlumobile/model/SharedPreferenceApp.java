/*
 * Typed access to one private SharedPreferences file, whose name the caller passes in. The app
 * uses it for stores such as "user_profile" and "langApp". Each setter opens its own editor,
 * commits synchronously and returns whether the commit succeeded. Each getter falls back to a
 * default held in a field, so unset keys read as "TH", "ON", "00" or a fixed timestamp string
 * rather than null.
 */
package com.solralio.cmlumobile.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SharedPreferenceApp {
	
	private Context context;

	private SharedPreferences sharedPreferences;
	private String appLangStart = "TH";
	private String appOnlineStart = "ON";
	private String appUpdateLastStart = "2015-07-10 00:00:00";
	private String hours = "00";
	private String mins = "00";
	private boolean dataCopyFirstApp=false;
	
	private String sharedPro;
	User user;
	List<User> arrUser;

	public SharedPreferenceApp(Context context, String sharedPro) {
		sharedPreferences = context.getSharedPreferences(sharedPro,
				Context.MODE_PRIVATE);
	}

	/**
	 * True only when the stored user_status int equals 1. A missing key reads as 0, and any other
	 * value also gives false.
	 */
	public boolean getUserStatus() {
		int status = 0;
		boolean chkstatus;
		status = sharedPreferences.getInt("user_status", 0);
		if (status == 1) {
			chkstatus = true;
		} else {
			chkstatus = false;
		}
		return chkstatus;
	}

	/**
	 * Returns a new single-element list holding the stored profile. lat and lng are saved as
	 * strings and parsed here. If either key is absent, its empty-string default makes
	 * Double.parseDouble throw NumberFormatException.
	 */
	public List<User> getUserData() {
		user = new User();
		arrUser = new ArrayList<User>();
		arrUser.clear();
		user.setId(sharedPreferences.getString("user_id", ""));
		user.setName(sharedPreferences.getString("user_name", ""));
		user.setUsername(sharedPreferences.getString("user_username", ""));
		user.setEmail(sharedPreferences.getString("user_email", ""));
		user.setImage(sharedPreferences.getString("user_image", ""));
		user.setLat(Double.parseDouble(sharedPreferences.getString("user_lat",
				"")));
		user.setLng(Double.parseDouble(sharedPreferences.getString("user_lng",
				"")));
		arrUser.add(user);

		return arrUser;
	}

	public String getUserID() {
		return sharedPreferences.getString("user_id", "");
	}

	public boolean setDataUser(String user_id, String user_name,
			String user_username, String user_email, String user_image,
			String lat, String lng, int user_status) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("user_id", user_id);
		editor.putString("user_name", user_name);
		editor.putString("user_username", user_username);
		editor.putString("user_email", user_email);
		editor.putString("user_image", user_image);
		editor.putString("user_lat", lat);
		editor.putString("user_lng", lng);
		editor.putInt("user_status", user_status);
		return editor.commit();
	}

	public boolean setLocation(String lat, String lng) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("user_lat", lat);
		editor.putString("user_lng", lng);
		return editor.commit();
	}

	/**
	 * A missing key parses from the "0.0" default to 0.0. A stored value that is not numeric
	 * throws NumberFormatException.
	 */
	public Double getLocationLat() {
		return Double
				.parseDouble(sharedPreferences.getString("user_lat", "0.0"));
	}

	public Double getLocationLng() {
		return Double
				.parseDouble(sharedPreferences.getString("user_lng", "0.0"));
	}

	/**
	 * Falls back to "TH" when no language has been saved.
	 */
	public String getDataLang() {
		Log.i("Chk Lang:", "Chk.....................");
		return sharedPreferences.getString("lang_app", appLangStart);
	}

	public boolean setDataLang(String txt_lang) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("lang_app", txt_lang);
		return editor.commit();
	}
	
	public String getDataOnline() {
		return sharedPreferences.getString("online_app", appOnlineStart);
	}

	public boolean setDataOnline(String txt_status) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("online_app", txt_status);
		return editor.commit();
	}

	/**
	 * Removes the identity and status keys but leaves user_lat and user_lng, so getLocationLat and
	 * getLocationLng still return the last saved position after logout. getUserStatus returns
	 * false afterwards.
	 */
	public boolean deleteUser() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("user_id");
		editor.remove("user_username");
		editor.remove("user_name");
		editor.remove("user_status");
		editor.remove("user_image");
		editor.remove("user_email");
		return editor.commit();
	}

	public String getAppUpdateLast() {
		// Shares the same fixed default timestamp string with getAppUpdateShow, so both read equal
		// until either is set.
		return sharedPreferences.getString("appUpdateLast", appUpdateLastStart);
	}	
	
	public boolean setAppRunUpdate(boolean runUpdate) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("AppRunUpdate", runUpdate);
		return editor.commit();
	}
	public boolean getAppRunUpdate() {
		// Defaults to true, so an update run is requested until setAppRunUpdate(false) has been
		// committed.
		return sharedPreferences.getBoolean("AppRunUpdate", true);
	}	
	
	public String getAppUpdateShow() {
		return sharedPreferences.getString("appUpdateShow", appUpdateLastStart);
	}

	public String getHourTime() {
		// Hour and minute are stored as two-character strings, each defaulting to "00" when unset.
		return sharedPreferences.getString("hour_time", hours);
	}

	public boolean setHourTime(String hour) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("hour_time", hour);
		return editor.commit();
	}	

	public String getMinTime() {
		return sharedPreferences.getString("min_time", mins);
	}

	public boolean setMinTime(String min) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("min_time", min);
		return editor.commit();
	}

	public boolean setAppUpdateLast(String date_update) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("appUpdateLast", date_update);
		return editor.commit();
	}
	
	public boolean setAppUpdateShow(String date_update) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("appUpdateShow", date_update);
		return editor.commit();
	}
	
	public boolean setDataBaseCopy(boolean firstApp){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("dataCopyFirstApp", firstApp);
		return editor.commit();
	}
	
	public boolean getDataFirstApp(){	
		// Reads false until setDataBaseCopy stores a value.
		return sharedPreferences.getBoolean("dataCopyFirstApp", dataCopyFirstApp);
	}

}
