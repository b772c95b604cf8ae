package com.solralio.cmlumobile.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the "cmlumobile" database that SplashScreenFragment copies from the assets; the
 * schema comes with that copy.
 */
public class DB extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "cmlumobile";
	/**
	 * onUpgrade runs only when this number is raised above the version stored in the database
	 * file.
	 */
	private static final int DATABASE_VERSION = 1;

	public DB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the file does not exist. Opening the helper before the copy is in place
	 * leaves an empty database with no tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Raising DATABASE_VERSION reaches here, and nothing here changes the schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
