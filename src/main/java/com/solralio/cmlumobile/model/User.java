/*
 * Plain holder for one user's profile: three identity strings, a name, an e-mail, an image, a
 * latitude and longitude and an integer status, each with a getter and setter and no checks.
 */
package com.solralio.cmlumobile.model;

/**
 * The logged-in user, as stored in the "user_profile" preferences.
 */
public class User {

	private String id;
	private String name;
	private String username;
	private String email;
	private String image;
	/**
	 * The coordinates stay 0.0 until set.
	 */
	private double lat;
	private double lng;
	/**
	 * The status defaults to 0, and nothing here limits its values.
	 */
	private int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The username is read through getUserName but written through setUsername.
	 */
	public String getUserName() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
