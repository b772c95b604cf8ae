/*
 * Keeps the app's local SQLite store of places, bookmarks, tags, bus routes, shared routes, guides
 * and visitor entries, and hands the rows back as string maps. create() installs the database by
 * copying a bundled asset over the helper's file. It copies when no file opens, or when the
 * "user_profile" preferences' getDataFirstApp returns false. It also sets the static DB_PATH that
 * copyDataBase and open build their path from, so it has to run first. The write methods each run
 * one statement and report a row id, a count or a boolean, turning a caught exception into -1,
 * false or null. Most readers take columns by position in the schema order below, and place
 * readers add a "distance" key that calRoute measures from the user's stored position.
 */
package com.solralio.cmlumobile.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Extending SQLiteOpenHelper means getReadableDatabase and getWritableDatabase open the file named
 * DATABASE_NAME in the app's database directory, and every query method below gets its handle from
 * one of those two calls.
 */
public class myDBClass  extends SQLiteOpenHelper {

	/**
	 * SQLiteOpenHelper compares this with the version stored in the file: a file at version 0 gets
	 * onCreate, a lower nonzero version gets onUpgrade, and both then have the stored version set
	 * to 2.
	 */
	private static final int DATABASE_VERSION =2;
	/**
	 * Static and overwritten by create(), so after one create() call every instance uses the
	 * absolute directory from getDatabasePath; the trailing slash lets DB_PATH + DATABASE_NAME
	 * form the file path in open and copyDataBase.
	 */
	private static String DB_PATH = "data/data/com.solralio.cmlumobile/databases/";
	/**
	 * Serves both as the helper's database name and as the asset name copyDataBase opens, so the
	 * bundled asset must carry exactly this name.
	 */
	private static String DATABASE_NAME = "cmlumobile_new";
	/**
	 * Rebuilt with the "user_profile" name inside create, copyDataBase and calRoute each time it
	 * is used, so whatever it held before is not relied on.
	 */
	private SharedPreferenceApp sharedPreferenceApp;
	/**
	 * Kept from the constructor and used for the asset manager, the database path and the
	 * preferences.
	 */
	Context context;

	public myDBClass(Context context) {
		super(context, DATABASE_NAME,null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Table names are joined into the SQL text with +, while every value that comes from a caller
	 * is passed through a ? argument or whereArgs.
	 */
	private static final String TABLE_ALLPLACE = "AllPlace";
	private static final String TABLE_BOOKMARK = "AllBookmark";
	private static final String TABLE_AllTag = "AllTag";
	/**
	 * Four columns in the order the join readers count on: 0 id_auto, 1 id_place, 2 id_user, 3
	 * type. The three LEFT JOINs in selectBookMarkTH match id_place against a place id, a
	 * shared_id or a visitor_id.
	 */
	private static final String CreateTB_AllBookmark= "CREATE TABLE "+TABLE_BOOKMARK+" (id_auto INTEGER PRIMARY KEY AUTOINCREMENT,id_place INTEGER,id_user INTEGER,type INTEGER)";

	/**
	 * Column order fixes the indexes the place readers use: 0 id_auto, 1 id, 2 tags, 3 place_type,
	 * 4 and 5 Thai and English names, 6 province_id, 7 and 8 details, 9 and 10 addresses, 11
	 * telephone, 12 website, 13 facebook, 14 twitter, 15 vdo, 16 latittude, 17 longtitude, 18 to
	 * 20 opening day, time and budget, 21 and 22 images, 23 to 25 car_rental, travel_agent,
	 * customer, 26 place_gallery. SQLite does not enforce the (100) lengths.
	 */
	private static final String CreateTB_AllPlace = "CREATE TABLE "+TABLE_ALLPLACE+" (" +
			"id_auto INTEGER PRIMARY KEY AUTOINCREMENT," +
			"id INTEGER," +
			"tags TEXT(100)," +
			"place_type TEXT(100)," +
			"place_name_th TEXT(100)," +
			"place_name_en TEXT(100)," +
			"province_id TEXT(100)," +
			"place_detail_th TEXT(100)," +
			"place_detail_en TEXT(100)," +
			"address_th TEXT(100)," +
			"address_en TEXT(100)," +
			"place_telephone TEXT(100)," +
			"place_website TEXT(100)," +
			"place_facebook TEXT(100)," +
			"place_twitter TEXT(100),"+
			"place_vdo TEXT(100)," +
			"latittude TEXT(100)," +
			"longtitude TEXT(100)," +
			"place_opening_day TEXT(100)," +
			"place_opening_time TEXT(100)," +
			"place_budget TEXT(100)," +
			"place_img_m TEXT(100)," +
			"place_img_l TEXT(100)," +
			"car_rental TEXT(100)," +
			"travel_agent TEXT(100)," +
			"customer TEXT(100)," +
			"place_gallery TEXT(100)" +
			")";

	private static final String TABLE_AllBusRoute = "AllBusRoute";
	/**
	 * Readers use 1 busroute_id, 2 and 3 titles, 4 and 5 details, 6 place_in_group, 7 path_img, 8
	 * gallery_img; the key column here is named id rather than id_auto.
	 */
	private static final String CreateTB_AllBusRoute = "CREATE TABLE "+TABLE_AllBusRoute+" (" +
			"id INTEGER PRIMARY KEY AUTOINCREMENT, "+
			"busroute_id INTEGER, "+
			"title_th TEXT(100), "+
			"title_en TEXT(100), "+
			"detail_th TEXT(100), "+
			"detail_en TEXT(100), "+
			"place_in_group TEXT(100),"+
			"path_img TEXT(100), "+
			"gallery_img TEXT(100)"+
			");";

	private static final String TABLE_AllMyGuide= "MyGuide";
	/**
	 * Readers take 1 id, 2 and 3 names, 4 event_desc, 5 event_image, 6 member_image, 7
	 * event_route, 8 published, 9 waypoints; deleteMyGuide matches on the id column, not on
	 * id_auto.
	 */
	private static final String CreateTB_AllMyGuide = "CREATE TABLE "+TABLE_AllMyGuide+" (" +
			"id_auto INTEGER PRIMARY KEY AUTOINCREMENT, "+
			"id INTEGER, "+
			"event_name TEXT(100), "+
			"event_name_en TEXT(100), "+
			"event_desc TEXT(100), "+
			"event_image TEXT(100), "+
			"member_image TEXT(100), "+
			"event_route TEXT(100), "+
			"published TEXT(100), "+
			"waypoints TEXT(100)" +
			")";

	private static final String TABLE_AllSharedRouting = "SharedRouting";
	/**
	 * id_auto is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid and SQLite may
	 * give a deleted highest id to the next row, unlike the AUTOINCREMENT tables here.
	 */
	private static final String CreateTB_AllSharedRouting = "CREATE TABLE "+TABLE_AllSharedRouting+" (" +
			"id_auto INTEGER PRIMARY KEY, "+
			"shared_id INTEGER, "+
			"event_name TEXT(100), "+
			"event_name_en TEXT(100), "+
			"event_desc TEXT(100), "+
			"event_image TEXT(100), "+
			"member_image TEXT(100), "+
			"event_route TEXT(100), "+
			"waypoints TEXT(100)"+
			")";

	private static final String TABLE_AllVisitor = "AllVisitor";
	/**
	 * Readers take 1 visitor_id, 2 and 3 names, 4 event_desc, 5 event_image, 6 visitor_image, 7
	 * event_route, 8 place_json; this class keeps place_json as a plain string and never parses
	 * it.
	 */
	private static final String CreateTB_AllVisitor = "CREATE TABLE "+TABLE_AllVisitor+" (" +
			"id_auto INTEGER PRIMARY KEY AUTOINCREMENT, "+
			"visitor_id INTEGER , "+
			"event_name TEXT(100), "+
			"event_name_en TEXT(100), "+
			"event_desc TEXT(100), "+
			"event_image TEXT(100), "+
			"visitor_image TEXT(100), "+
			"event_route TEXT(100), "+
			"place_json TEXT(100)"+
			")";

	/**
	 * No unique constraint on tag_name, so one name can be stored several times, and deleteAllTag
	 * removes every copy of it at once.
	 */
	private static final String CreateTB_AllTag = "CREATE TABLE "+TABLE_AllTag+" (auto_id INTEGER PRIMARY KEY AUTOINCREMENT,tag_name TEXT(100))";
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls onCreate when it opens a file whose stored version is 0, which
		// includes the fresh file getReadableDatabase makes in create() when no database existed
		// yet.
		CreateTable(db);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Reached when the file's stored version is below DATABASE_VERSION; DropTable returns
		// true, so CreateTable follows.
		if (DropTable(db))
		{
			CreateTable(db);
		}
	}
	/**
	 * Returns true unconditionally, so the branch in onUpgrade is always taken.
	 */
	private boolean DropTable(SQLiteDatabase db)
	{
		return true;
	}

	/**
	 * Called from onCreate and onUpgrade with the database the helper is in the middle of opening.
	 */
	public void CreateTable(SQLiteDatabase db)
	{
		Log.i("CREATE TABLE", "Create Table Successfully.");
	}


	/**
	 * Installs the bundled database. It points DB_PATH at the real directory, then probes the file
	 * read-only. If the file cannot be opened, the asset is copied. If it opens, the probe is
	 * closed and the asset is copied only when getDataFirstApp returns false; otherwise the file
	 * is kept as it is. A copy failure surfaces as an unchecked Error, not as the declared
	 * IOException.
	 */
	public void create() throws IOException {

		Log.i("Create DataBase", "Yesssssssssssssssss");
		// getDatabasePath returns the full file path and getParent strips the file name, so the
		// slash added here is what separates directory and name when they are joined again.
		DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";

		SQLiteDatabase checkDB = null;
		// openDatabase throws SQLiteException when the file is missing or cannot be read, which
		// leaves checkDB null and sends control to the copy branch below.
		try {
			String myPath = DB_PATH + DATABASE_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {

			e.printStackTrace();
		}

		if (checkDB != null) {
			// The probe handle is closed before the helper or the copy touch the same file, and
			// its only job was to prove that the file opens.
			checkDB.close();

			sharedPreferenceApp = new SharedPreferenceApp(context, "user_profile");

			// getDataFirstApp comes from the preferences helper; false means the existing file is
			// replaced by a fresh copy of the asset.
			if (!sharedPreferenceApp.getDataFirstApp()) {

				// The existing file is opened through the helper before the copy writes over it.
				this.getReadableDatabase();
				// call copy database
				try {
					copyDataBase();
				} catch (IOException e) {
					// Wrapping the IOException in Error means a caller catching IOException or
					// Exception does not see it; it propagates as a fatal throwable.
					throw new Error("Error copying database");
				}

				Log.i("Chk DataBase ", "DataBase cmlumobile_new is Copy...");

			} else {

				Log.i("Chk DataBase ", "DataBase cmlumobile_new is Already...");

			}

		} else {

			// With no file present, opening through the helper creates the databases directory and
			// an empty file (running onCreate), so the FileOutputStream in copyDataBase has a
			// directory to write into; the copy then replaces that file's contents.
			this.getReadableDatabase();
			// call copy database
			try {

				copyDataBase();

			} catch (IOException e) {
				throw new Error("Error copying database");
			}

			Log.i("Chk DataBase ", "DataBase cmlumobile_new is Copy...");
		}

	}

	/**
	 * Streams the asset named DATABASE_NAME into DB_PATH + DATABASE_NAME, replacing whatever the
	 * file held, then records the copy in the preferences. DB_PATH must already hold the directory
	 * set by create().
	 */
	private void copyDataBase() throws IOException {

		InputStream myInput = context.getAssets().open(DATABASE_NAME);

		String outFileName = DB_PATH + DATABASE_NAME;

		// FileOutputStream truncates an existing file, so the result is exactly the asset's bytes
		// whatever the file held before.
		OutputStream myOutput = new FileOutputStream(outFileName);

		byte[] buffer = new byte[1024];

		int length;
		// Copies in 1 KB chunks until read returns -1 at end of stream; a 2500-byte asset is
		// written as 1024, 1024 and 452 bytes.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// The output is flushed and closed before the input, so the whole file is on disk once
		// this method returns normally.
		myOutput.flush();
		myOutput.close();
		myInput.close();

		sharedPreferenceApp = new SharedPreferenceApp(context,
				"user_profile");

		// setDataBaseCopy's result only decides whether the marker line is logged; the copy itself
		// is already finished at this point.
		if (sharedPreferenceApp.setDataBaseCopy(true)) {

			Log.i("Chk Copy: ", "---------------------------");

		}

	}

	/**
	 * Reports whether the file at DB_PATH + DATABASE_NAME opens read-write. SQLiteException
	 * extends android.database.SQLException, so a missing or unreadable file gives false. Before
	 * create() has run, DB_PATH still holds its initial relative value.
	 */
	public boolean open(SQLiteDatabase db) {
		boolean status = true;
		try {
			String myPath = DB_PATH + DATABASE_NAME;
			SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLException sqle) {
			status = false;
		}
		return status;
	}

	/**
	 * Closes the caller's handle when it is non-null, then the helper's own cached database
	 * through super.close().
	 */
	public synchronized void close(SQLiteDatabase db) {
		if (db != null)
			db.close();
		super.close();
	}

	/**
	 * Inserts one AllPlace row from 26 strings given in schema order after id_auto. placeid goes
	 * into the INTEGER id column, where SQLite's affinity stores a numeric string such as "42" as
	 * the integer 42. Existence checks live in CheckplaceDistince and chkAllPlace. Returns true
	 * when insert gives a row id above 0, and false when insert returns -1 or an exception is
	 * caught.
	 */
	public boolean InsertAllPlace(String placeid,String tags, String place_type, String place_name_th, String place_name_en, String province_id, String place_detail_th, String place_detail_en, String address_th, String address_en, String place_telephone, String place_website,String place_facebook,String place_twitter, String place_vdo, String latittude, String longtitude, String place_opening_day, String place_opening_time, String place_budget, String place_img_m, String place_img_l, String car_rental, String travel_agent, String customer, String place_gallery) {
		try {
			// getWritableDatabase hands back the helper's cached database, reopening it when an
			// earlier method closed it, and this method closes it again before returning.
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues Val = new ContentValues();
			Val.put("id", placeid);
			Val.put("tags", tags);
			Val.put("place_type", place_type);
			Val.put("place_name_th", place_name_th);
			Val.put("place_name_en", place_name_en);
			Val.put("province_id", province_id);
			Val.put("place_detail_th", place_detail_th);
			Val.put("place_detail_en", place_detail_en);
			Val.put("address_th", address_th);
			Val.put("address_en", address_en);
			Val.put("place_telephone", place_telephone);
			Val.put("place_website", place_website);
			Val.put("place_facebook", place_facebook);
			Val.put("place_twitter", place_twitter);
			Val.put("place_vdo", place_vdo);
			Val.put("latittude", latittude);
			Val.put("longtitude", longtitude);
			Val.put("place_opening_day", place_opening_day);
			Val.put("place_opening_time", place_opening_time);
			Val.put("place_budget", place_budget);
			Val.put("place_img_m", place_img_m);
			Val.put("place_img_l", place_img_l);
			Val.put("car_rental", car_rental);
			Val.put("travel_agent", travel_agent);
			Val.put("customer", customer);
			Val.put("place_gallery", place_gallery);
			// SQLiteDatabase.insert catches SQL errors itself and returns -1, so a failed insert
			// reaches the false result through the comparison rather than through the catch.
			long affected = db.insert(TABLE_ALLPLACE, null, Val);
			db.close();
			return affected > 0;

		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns the new row id, or -1 either from insert on an SQL error or from the catch, so
	 * callers cannot tell those two failures apart.
	 */
	public long InsertBusRoute(String busroute_id,String title_th, String title_en, String detail_th, String detail_en, String place_in_group, String path_img, String gallery_img) {
		try {

			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues Val = new ContentValues();

			Val.put("busroute_id", busroute_id);
			Val.put("title_th",title_th);
			Val.put("title_en",title_en);
			Val.put("detail_th",detail_th);
			Val.put("detail_en",detail_en);
			Val.put("place_in_group",place_in_group);
			Val.put("path_img",path_img);
			Val.put("gallery_img",gallery_img);

			// AUTOINCREMENT makes the returned id strictly greater than any id the table has used
			// before, even after DeleteBusRoute empties it.
			long Id = db.insert(TABLE_AllBusRoute, null, Val);
			db.close();
			return Id;
		} catch (Exception ex) {
			return -1;
		}
	}
	/**
	 * Returns the new rowid, or -1 when insert fails or an exception is caught. shared_id is the
	 * outside id that the bookmark join, updateSharedRouting and deleteSharedRouting all match on.
	 */
	public long InsertSharedRouting(String shared_id,String event_name, String event_name_en, String event_desc, String event_image, String member_image, String event_route, String like, String waypoints) {

		long Id = 0;
		try {

			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues Val = new ContentValues();

			Val.put("shared_id", shared_id);
			Val.put("event_name", event_name);
			Val.put("event_name_en", event_name_en);
			Val.put("event_desc", event_desc);
			Val.put("event_image", event_image);
			Val.put("member_image", member_image);
			Val.put("event_route", event_route);
			Val.put("like", like);
			Val.put("waypoints", waypoints);

			Id = db.insert(TABLE_AllSharedRouting, null, Val);
			db.close();
			return Id;
		} catch (Exception ex) {
			return -1;
		}
	}
	///like share

	public boolean updateSharedRouting(String shared_id,String num_like) {
		// Writes num_like to every row with the given shared_id; true only when update reports at
		// least one changed row, so an unknown shared_id gives false.
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues Val = new ContentValues();
			Val.put("like", num_like);
			// The id is bound as text; compared with the INTEGER shared_id column, SQLite converts
			// it to a number, so "12" matches the row whose shared_id is 12.
			long affected = db.update(TABLE_AllSharedRouting, Val, "shared_id = ?", new String[]{shared_id});
			db.close();
			return affected > 0;
		} catch (Exception ex) {
			return false;
		}
	}
	public int selectLikeShared(String id) {
		try {

			SQLiteDatabase db = this.getReadableDatabase();

			// The route's stored like count. The cursor and db stay open when a row is returned.
			String selectQuery = "select like as like from "+TABLE_AllSharedRouting+" where shared_id = ?";

			// String.valueOf leaves a non-null String unchanged, and a null id becomes the text
			// "null", which matches no numeric shared_id.
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
			if (cursor != null && cursor.moveToFirst()) {
				// The alias shares its name with the column. An unknown id gives no row and -1.
				return cursor.getInt(cursor.getColumnIndex("like"));
			} else {
				cursor.close();
				db.close();
				return -1;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
	}
	/**
	 * Removes every row carrying that shared_id; false when none matched or an exception was
	 * caught.
	 */
	public boolean deleteSharedRouting(String shared_id) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			long affected = db.delete(TABLE_AllSharedRouting,"shared_id = ?", new String[] { shared_id });
			db.close();
			return affected > 0;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Stores one visitor entry. Unlike the inserts that return an id, it reports only whether
	 * insert produced a positive row id.
	 */
	public boolean InsertVisitor(String visitor_id,String event_name, String event_name_en, String event_desc, String event_image, String visitor_image, String event_route,String place_json) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues Val = new ContentValues();
			Val.put("visitor_id", visitor_id);
			Val.put("event_name",event_name);
			Val.put("event_name_en",event_name_en);
			Val.put("event_desc",event_desc);
			Val.put("event_image",event_image);
			Val.put("visitor_image",visitor_image);
			Val.put("event_route",event_route);
			Val.put("place_json",place_json);

			long affected = db.insert(TABLE_AllVisitor, null, Val);
			db.close();
			return affected > 0;
		} catch (Exception ex) {
			return false;
		}
	}
	/**
	 * Matches on visitor_id, the outside id, so every copy stored under that id is removed
	 * together.
	 */
	public boolean deleteVisitor(String visitor_id) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			long affected = db.delete(TABLE_AllVisitor,"visitor_id = ?", new String[] { visitor_id });
			db.close();
			return affected > 0;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Returns the new row id or -1; id is the guide's own identifier from the caller and published
	 * is stored as the string given.
	 */
	public long InsertMyGuide(String id,String event_name, String event_name_en, String event_desc, String event_image, String member_image, String event_route,String published, String waypoints) {
		long Id = 0;
		try {

			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues Val = new ContentValues();

			Val.put("id", id);
			Val.put("event_name", event_name);
			Val.put("event_name_en", event_name_en);
			Val.put("event_desc", event_desc);
			Val.put("event_image", event_image);
			Val.put("member_image", member_image);
			Val.put("event_route", event_route);
			Val.put("published", published);
			Val.put("waypoints", waypoints);

			Id = db.insert(TABLE_AllMyGuide, null, Val);
			db.close();
			return Id;
		} catch (Exception ex) {
			return -1;
		}
	}
	/**
	 * Matches the id column that InsertMyGuide filled from its first argument, removing every
	 * guide stored under it.
	 */
	public boolean deleteMyGuide(String id) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			long affected = db.delete(TABLE_AllMyGuide,"id = ?", new String[] { id });
			db.close();
			return affected > 0;
		} catch (Exception ex) {
			return false;
		}
	}
	///// Tag
	public ArrayList<HashMap<String, String>> SelectAllTag() {
		// Returns one map per row with only the tag_name key (column 1), in whatever order SQLite
		// returns, an empty list for an empty table and null when an exception is caught.
		try {
			ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
			SQLiteDatabase db = this.getReadableDatabase();
			String selectQuery = "select * from "+TABLE_AllTag;

			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("tag_name",cursor.getString(1));
					wordList.add(map);

				} while (cursor.moveToNext());

			}
			cursor.close();
			db.close();
			return wordList;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;

		}
	}

	/**
	 * Writes fav_id into AllTag.tag_name, the same column InsertAllTag fills, so favourites and
	 * tags share one table and SelectAllTag lists both.
	 */
	public long InsertFavorite(String fav_id) {
		long Id = 0;
		try {

			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues Val = new ContentValues();

			Val.put("tag_name",fav_id);

			Id = db.insert(TABLE_AllTag, null, Val);
			db.close();
			return Id;
		} catch (Exception ex) {
			return -1;
		}
	}

	/**
	 * Clears bookmarks for all users at once; true only when delete reports at least one removed
	 * row.
	 */
	public boolean deleteAllBookmark() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			long affected = db.delete(TABLE_BOOKMARK, null, null);
			db.close();
			return affected > 0;
		} catch (Exception ex) {
			return false;
		}
	}
	/**
	 * Empties MyGuide inside a try, so an error becomes false; deleteAllMyGuide further down does
	 * the same delete without a catch.
	 */
	public boolean deleteAllMyguid() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			long affected = db.delete(TABLE_AllMyGuide, null, null);
			db.close();
			return affected > 0;
		} catch (Exception ex) {
			return false;
		}
	}


	/**
	 * Returns the new row id or -1; repeated calls with the same name add further rows.
	 */
	public long InsertAllTag(String tag_name) {
		long Id = 0;
		try {

			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues Val = new ContentValues();
			Val.put("tag_name",tag_name);
			Id = db.insert(TABLE_AllTag, null, Val);
			db.close();
			return Id;
		} catch (Exception ex) {
			return -1;
		}
	}

	/**
	 * Removes every row whose tag_name equals the argument exactly; the comparison is
	 * case-sensitive under SQLite's default collation.
	 */
	public boolean deleteAllTag(String tag_name) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			long affected = db.delete(TABLE_AllTag,"tag_name = ?", new String[] { tag_name });
			db.close();
			return affected > 0;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Empties AllPlace and returns the count that delete reports, or -1 when an exception is
	 * caught.
	 */
	public long DeleteAllplace() {
		long Id = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			Id = db.delete(TABLE_ALLPLACE, null, null);
			db.close();
			return Id;
		} catch (Exception ex) {
			return -1;
		}
	}

	/**
	 * True when at least one AllPlace row has this id, false when none does or the query throws.
	 * Gives the same answer as chkAllPlace for the same argument.
	 */
	public boolean CheckplaceDistince(String placeid) {

		boolean val1 = false;

		try {

			SQLiteDatabase db = this.getWritableDatabase();
			String Query = "Select * from "+TABLE_ALLPLACE+" where id = ?";
			Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(placeid)});
			// Any count of one or more means the id exists; the cursor is closed on both paths
			// before the result is returned.
			if(cursor.getCount() <=0){

				cursor.close();

			}else{
				cursor.close();
				return true;
			}

			return val1;

		} catch (Exception ex) {
			return val1;
		}

	}

	/**
	 * The string id is converted by the INTEGER column's affinity, so "42" deletes the row stored
	 * as 42; true only when a row was removed.
	 */
	public boolean DeleteDataPlace(String placeid) {

		try {
			SQLiteDatabase db = this.getWritableDatabase();
			long affected = db.delete(TABLE_ALLPLACE,"id = ?", new String[] { placeid });
			db.close();
			return affected > 0;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Only id_place is matched, so the bookmark is removed for every user who saved that place.
	 */
	public boolean deleteBookMark(String placeid) {

		try {
			SQLiteDatabase db = this.getWritableDatabase();
			long affected = db.delete(TABLE_BOOKMARK,"id_place = ?", new String[] { placeid });
			db.close();
			return affected > 0;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * True when any user has bookmarked this id_place, since id_user is not part of the query;
	 * false on no match or an exception.
	 */
	public boolean chkBookmark(String placeid) {

		boolean val1 = false;

		try {

			SQLiteDatabase db = this.getWritableDatabase();
			String Query = "Select * from "+TABLE_BOOKMARK+" where id_place = ?";
			Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(placeid)});
			if(cursor.getCount() <=0){

				cursor.close();

			}else{
				cursor.close();
				return true;
			}

			return val1;

		} catch (Exception ex) {
			return val1;
		}

	}

	/**
	 * Adds a new bookmark row on every call and returns its row id or -1; chkBookmark is how to
	 * learn whether one already exists.
	 */
	public long insertBookMark(String placeid,String user_id,String type) {
		long Id = 0;
		try {

			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues Val = new ContentValues();
			Val.put("id_place", placeid);
			Val.put("id_user", user_id);
			Val.put("type", type);
			Id = db.insert(TABLE_BOOKMARK, null, Val);
			db.close();
			return Id;
		} catch (Exception ex) {
			return -1;
		}
	}
	/**
	 * Lists one user's bookmarks, each map carrying the place keys, the shared-route keys and the
	 * visitor keys together. Keys from a table with no row for that id_place are null. An id_place
	 * found in several of the tables fills several groups, and several matching rows in one table
	 * repeat the bookmark. An exception returns null.
	 */
	public ArrayList<HashMap<String, String>> selectBookMarkTH(String userid) {
		try {
			ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
			SQLiteDatabase db = this.getReadableDatabase();


			// LEFT JOIN keeps a bookmark even when its id_place has no match in a joined table,
			// and the WHERE limits the rows to the given id_user.
			Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_BOOKMARK+" " +
					"LEFT JOIN "+TABLE_ALLPLACE+" ON "+TABLE_ALLPLACE+".id = "+TABLE_BOOKMARK+".id_place " +
					" LEFT JOIN "+TABLE_AllSharedRouting+" ON "+TABLE_AllSharedRouting+".shared_id = "+TABLE_BOOKMARK+".id_place " +
					" LEFT JOIN "+TABLE_AllVisitor+" ON "+TABLE_AllVisitor+".visitor_id = "+TABLE_BOOKMARK+".id_place " +
					" where "+TABLE_BOOKMARK+".id_user = ?  ORDER BY id_auto DESC", new String[]{userid});

			if (cursor != null && cursor.moveToFirst()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();
					// Indexes count across the joined row: 0 to 3 are AllBookmark, 4 to 30 are the
					// AllPlace columns shifted by 4, 31 to 40 are the shared-route columns, and 41
					// to 49 are the visitor columns, ending with place_json at 49.
					map.put("types",cursor.getString(3));
					map.put("id",cursor.getString(5));
					map.put("tags",cursor.getString(6));
					map.put("place_type",cursor.getString(7));
					// The Thai variant reads 8, 11 and 13 (place_name_th, place_detail_th,
					// address_th); selectBookMarkEN reads 9, 12 and 14 in their place.
					map.put("place_name",cursor.getString(8));
					map.put("province_id",cursor.getString(10));
					map.put("place_detail",cursor.getString(11));
					map.put("address",cursor.getString(13));
					map.put("place_telephone",cursor.getString(15));
					map.put("place_website",cursor.getString(16));
					map.put("place_facebook",cursor.getString(17));
					map.put("place_twitter",cursor.getString(18));
					map.put("place_vdo",cursor.getString(19));
					map.put("latittude",cursor.getString(20));
					map.put("longtitude",cursor.getString(21));
					map.put("place_opening_day",cursor.getString(22));
					map.put("place_opening_time",cursor.getString(23));
					map.put("place_budget",cursor.getString(24));
					map.put("place_img_m",cursor.getString(25));
					map.put("place_img_l",cursor.getString(26));
					map.put("car_rental",cursor.getString(27));
					map.put("travel_agent",cursor.getString(28));
					map.put("customer",cursor.getString(29));
					map.put("place_gallery",cursor.getString(30));

					// Null when the bookmark's id_place matched no shared route; the place and
					// visitor groups behave the same way.
					map.put("shared_id",cursor.getString(32));
					map.put("event_name",cursor.getString(33));
					map.put("event_desc",cursor.getString(35));
					map.put("event_image",cursor.getString(36));
					map.put("member_image",cursor.getString(37));
					map.put("waypoint",cursor.getString(40));

					map.put("visitor_id",cursor.getString(42));
					map.put("event_name_vis",cursor.getString(43));
					map.put("event_desc_vis",cursor.getString(45));
					map.put("event_image_vis",cursor.getString(46));
					map.put("visitor_image_vis",cursor.getString(47));
					map.put("event_route_vis",cursor.getString(48));
					map.put("place_json_vis",cursor.getString(49));

					wordList.add(map);

				} while (cursor.moveToNext());

			}
			cursor.close();
			db.close();
			return wordList;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;

		}
	}
	/**
	 * Same join, filter and keys as selectBookMarkTH, except that it reads the English name,
	 * detail and address and also returns event_name_en from column 34; event_name still comes
	 * from 33.
	 */
	public ArrayList<HashMap<String, String>> selectBookMarkEN(String userid) {
		try {
			ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
			SQLiteDatabase db = this.getReadableDatabase();

			Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_BOOKMARK+" " +
					"LEFT JOIN "+TABLE_ALLPLACE+" ON "+TABLE_ALLPLACE+".id = "+TABLE_BOOKMARK+".id_place " +
					" LEFT JOIN "+TABLE_AllSharedRouting+" ON "+TABLE_AllSharedRouting+".shared_id = "+TABLE_BOOKMARK+".id_place " +
					" LEFT JOIN "+TABLE_AllVisitor+" ON "+TABLE_AllVisitor+".visitor_id = "+TABLE_BOOKMARK+".id_place " +
					" where "+TABLE_BOOKMARK+".id_user = ?  ORDER BY id_auto DESC", new String[]{userid});
			if (cursor != null && cursor.moveToFirst()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("types",cursor.getString(3));
					map.put("id",cursor.getString(5));
					map.put("tags",cursor.getString(6));
					map.put("place_type",cursor.getString(7));
					map.put("place_name",cursor.getString(9));
					map.put("province_id",cursor.getString(10));
					map.put("place_detail",cursor.getString(12));
					map.put("address",cursor.getString(14));
					map.put("place_telephone",cursor.getString(15));
					map.put("place_website",cursor.getString(16));
					map.put("place_facebook",cursor.getString(17));
					map.put("place_twitter",cursor.getString(18));
					map.put("place_vdo",cursor.getString(19));
					map.put("latittude",cursor.getString(20));
					map.put("longtitude",cursor.getString(21));
					map.put("place_opening_day",cursor.getString(22));
					map.put("place_opening_time",cursor.getString(23));
					map.put("place_budget",cursor.getString(24));
					map.put("place_img_m",cursor.getString(25));
					map.put("place_img_l",cursor.getString(26));
					map.put("car_rental",cursor.getString(27));
					map.put("travel_agent",cursor.getString(28));
					map.put("customer",cursor.getString(29));
					map.put("place_gallery",cursor.getString(30));

					map.put("shared_id",cursor.getString(32));
					map.put("event_name",cursor.getString(33));
					map.put("event_name_en",cursor.getString(34));
					map.put("event_desc",cursor.getString(35));
					map.put("event_image",cursor.getString(36));
					map.put("member_image",cursor.getString(37));
					map.put("waypoint",cursor.getString(40));


					map.put("visitor_id",cursor.getString(42));
					map.put("event_name_vis",cursor.getString(43));
					map.put("event_desc_vis",cursor.getString(45));
					map.put("event_image_vis",cursor.getString(46));
					map.put("visitor_image_vis",cursor.getString(47));
					map.put("event_route_vis",cursor.getString(48));
					map.put("place_json_vis",cursor.getString(49));
					wordList.add(map);

				} while (cursor.moveToNext());

			}
			cursor.close();
			db.close();
			return wordList;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;

		}
	}


	/**
	 * Empties AllBusRoute and returns delete's count, or -1 when an exception is caught.
	 */
	public long DeleteBusRoute() {
		long Id = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			Id = db.delete(TABLE_AllBusRoute, null, null);
			db.close();
			return Id;
		} catch (Exception ex) {
			return -1;
		}
	}

	/**
	 * Empties AllVisitor inside a try and returns a count; deleteAllVisitor does the same delete
	 * and returns a boolean without catching.
	 */
	public long DeleteVisitor() {
		long Id = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			Id = db.delete(TABLE_AllVisitor, null, null);
			db.close();
			return Id;
		} catch (Exception ex) {
			return -1;
		}
	}

	/**
	 * Returns every place of the given place_type whose province_id is the text '62', each with a
	 * "distance" key from calRoute. The Thai name is used, falling back to the English one when
	 * the Thai name is blank after trimming. One row with an unparsable coordinate or a NULL Thai
	 * name makes the whole call return null, not a partial list.
	 */
	public ArrayList<HashMap<String, String>> SelectAllPlaceCategoryTH(String cateid){
		try
		{
			ArrayList<HashMap<String, String>> wordList	= new ArrayList<HashMap<String, String>>();
			SQLiteDatabase db = this.getReadableDatabase();
			// province_id is a TEXT column, so it is compared as the string '62'; a row stored
			// with another form of the value is not matched.
			Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_ALLPLACE+" WHERE place_type = ?  AND province_id = '62'",new String[]{cateid});
			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id",cursor.getString(1));
					map.put("tags",cursor.getString(2));
					map.put("place_type",cursor.getString(3));

					// A Thai name of "  " trims to length 0, so a row with place_name_th "  " and
					// place_name_en "Old Town" yields place_name "Old Town".
					if(cursor.getString(4).trim().length() == 0)
					{
						map.put("place_name",cursor.getString(5));
					}else
					{
						map.put("place_name",cursor.getString(4));
					}

					map.put("province_id",cursor.getString(6));
					map.put("place_detail",cursor.getString(7));
					map.put("address",cursor.getString(9));
					map.put("place_telephone",cursor.getString(11));
					map.put("place_website",cursor.getString(12));
					map.put("place_facebook",cursor.getString(13));
					map.put("place_twitter",cursor.getString(14));
					map.put("place_vdo",cursor.getString(15));
					map.put("latittude",cursor.getString(16));
					map.put("longtitude",cursor.getString(17));
					map.put("place_opening_day",cursor.getString(18));
					map.put("place_opening_time",cursor.getString(19));
					map.put("place_budget",cursor.getString(20));
					map.put("place_img_m",cursor.getString(21));
					map.put("place_img_l",cursor.getString(22));
					map.put("car_rental",cursor.getString(23));
					map.put("travel_agent",cursor.getString(24));
					map.put("customer",cursor.getString(25));
					map.put("place_gallery",cursor.getString(26));
					// Columns 16 and 17 hold the coordinates as text; parseDouble throws
					// NumberFormatException on an empty or non-numeric value, and the catch then
					// ends the whole method.
					map.put("distance", calRoute(Double.parseDouble(cursor.getString(16)),Double.parseDouble(cursor.getString(17))));
					wordList.add(map);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return wordList;
		}
		catch(Exception ex)
		{
			return	null;

		}
	}

	/**
	 * Mirrors the Thai variant with the languages swapped: English name with a Thai fallback when
	 * blank, plus the English detail (8) and address (10).
	 */
	public ArrayList<HashMap<String, String>> SelectAllPlaceCategoryEN(String cateid){
		try
		{
			ArrayList<HashMap<String, String>> wordList	= new ArrayList<HashMap<String, String>>();
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_ALLPLACE+" WHERE place_type = ?  AND province_id = '62'",new String[]{cateid});
			if (cursor != null && cursor.moveToFirst()) {
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id",cursor.getString(1));
					map.put("tags",cursor.getString(2));
					map.put("place_type",cursor.getString(3));
					if(cursor.getString(5).trim().length() == 0)
					{
						map.put("place_name",cursor.getString(4));
					}else
					{
						map.put("place_name",cursor.getString(5));
					}

					map.put("province_id",cursor.getString(6));
					map.put("place_detail",cursor.getString(8));
					map.put("address",cursor.getString(10));
					map.put("place_telephone",cursor.getString(11));
					map.put("place_website",cursor.getString(12));
					map.put("place_facebook",cursor.getString(13));
					map.put("place_twitter",cursor.getString(14));
					map.put("place_vdo",cursor.getString(15));
					map.put("latittude",cursor.getString(16));
					map.put("longtitude",cursor.getString(17));
					map.put("place_opening_day",cursor.getString(18));
					map.put("place_opening_time",cursor.getString(19));
					map.put("place_budget",cursor.getString(20));
					map.put("place_img_m",cursor.getString(21));
					map.put("place_img_l",cursor.getString(22));
					map.put("car_rental",cursor.getString(23));
					map.put("travel_agent",cursor.getString(24));
					map.put("customer",cursor.getString(25));
					map.put("place_gallery",cursor.getString(26));
					map.put("distance", calRoute(Double.parseDouble(cursor.getString(16)),Double.parseDouble(cursor.getString(17))));
					wordList.add(map);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return wordList;
		}
		catch(Exception ex)
		{
			return	null;

		}
	}

	/**
	 * Looks up a place by id and returns one map. If several rows share the id, each pass
	 * overwrites the keys, so the last row wins; an unknown id yields an empty map, not null. No
	 * name fallback applies here: place_name is column 4 even when it is blank.
	 */
	public HashMap<String, String> SelectAllPlaceIdTH(String placeid){
		try
		{
			HashMap<String, String> map = new HashMap<String, String>();
			SQLiteDatabase db = this.getReadableDatabase();
			// The id is bound as text and SQLite converts it for the INTEGER id column, so "42"
			// finds the row stored as 42.
			Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_ALLPLACE+" WHERE id = ? ",new String[]{placeid});
			if (cursor != null && cursor.moveToFirst()) {
				do
				{
					map.put("id",cursor.getString(1));
					map.put("tags",cursor.getString(2));
					map.put("place_type",cursor.getString(3));
					map.put("place_name",cursor.getString(4));
					map.put("province_id",cursor.getString(6));
					map.put("place_detail",cursor.getString(7));
					map.put("address",cursor.getString(9));
					map.put("place_telephone",cursor.getString(11));
					map.put("place_website",cursor.getString(12));
					map.put("place_facebook",cursor.getString(13));
					map.put("place_twitter",cursor.getString(14));
					map.put("place_vdo",cursor.getString(15));
					map.put("latittude",cursor.getString(16));
					map.put("longtitude",cursor.getString(17));
					map.put("place_opening_day",cursor.getString(18));
					map.put("place_opening_time",cursor.getString(19));
					map.put("place_budget",cursor.getString(20));
					map.put("place_img_m",cursor.getString(21));
					map.put("place_img_l",cursor.getString(22));
					map.put("car_rental",cursor.getString(23));
					map.put("travel_agent",cursor.getString(24));
					map.put("customer",cursor.getString(25));
					map.put("place_gallery",cursor.getString(26));
					map.put("distance", calRoute(Double.parseDouble(cursor.getString(16)),Double.parseDouble(cursor.getString(17))));
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return map;
		}
		catch(Exception ex)
		{
			return	null;

		}
	}
	/**
	 * Same lookup as SelectAllPlaceIdTH, taking the English name (5), detail (8) and address (10);
	 * an unknown id again gives an empty map.
	 */
	public HashMap<String, String> SelectAllPlaceIdEN(String placeid){
		try
		{
			HashMap<String, String> map = new HashMap<String, String>();
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_ALLPLACE+" WHERE id = ? ",new String[]{placeid});
			if (cursor != null && cursor.moveToFirst()) {
				do
				{
					map.put("id",cursor.getString(1));
					map.put("tags",cursor.getString(2));
					map.put("place_type",cursor.getString(3));
					map.put("place_name",cursor.getString(5));
					map.put("province_id",cursor.getString(6));
					map.put("place_detail",cursor.getString(8));
					map.put("address",cursor.getString(10));
					map.put("place_telephone",cursor.getString(11));
					map.put("place_website",cursor.getString(12));
					map.put("place_facebook",cursor.getString(13));
					map.put("place_twitter",cursor.getString(14));
					map.put("place_vdo",cursor.getString(15));
					map.put("latittude",cursor.getString(16));
					map.put("longtitude",cursor.getString(17));
					map.put("place_opening_day",cursor.getString(18));
					map.put("place_opening_time",cursor.getString(19));
					map.put("place_budget",cursor.getString(20));
					map.put("place_img_m",cursor.getString(21));
					map.put("place_img_l",cursor.getString(22));
					map.put("car_rental",cursor.getString(23));
					map.put("travel_agent",cursor.getString(24));
					map.put("customer",cursor.getString(25));
					map.put("place_gallery",cursor.getString(26));
					map.put("distance", calRoute(Double.parseDouble(cursor.getString(16)),Double.parseDouble(cursor.getString(17))));
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return map;
		}
		catch(Exception ex)
		{
			return	null;
		}
	}


	/**
	 * Same id lookup and Thai columns as SelectAllPlaceIdTH, but an exception is printed before
	 * null is returned, and the logged query shows only the placeholder, not the value.
	 */
	public HashMap<String, String> SelectAllPlaceID(String keyword,String chk) {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			SQLiteDatabase db = this.getReadableDatabase();
			String selectQuery = "select * from "+TABLE_ALLPLACE+" where id =  ? ";
			Log.i("Chk Sql",selectQuery);
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(keyword)});
			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					map.put("id",cursor.getString(1));
					map.put("tags",cursor.getString(2));
					map.put("place_type",cursor.getString(3));
					map.put("place_name",cursor.getString(4));
					map.put("province_id",cursor.getString(6));
					map.put("place_detail",cursor.getString(7));
					map.put("address",cursor.getString(9));
					map.put("place_telephone",cursor.getString(11));
					map.put("place_website",cursor.getString(12));
					map.put("place_facebook",cursor.getString(13));
					map.put("place_twitter",cursor.getString(14));
					map.put("place_vdo",cursor.getString(15));
					map.put("latittude",cursor.getString(16));
					map.put("longtitude",cursor.getString(17));
					map.put("place_opening_day",cursor.getString(18));
					map.put("place_opening_time",cursor.getString(19));
					map.put("place_budget",cursor.getString(20));
					map.put("place_img_m",cursor.getString(21));
					map.put("place_img_l",cursor.getString(22));
					map.put("car_rental",cursor.getString(23));
					map.put("travel_agent",cursor.getString(24));
					map.put("customer",cursor.getString(25));
					map.put("place_gallery",cursor.getString(26));
					map.put("distance", calRoute(Double.parseDouble(cursor.getString(16)),Double.parseDouble(cursor.getString(17))));
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return map;
		} catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Exact match: the keyword must equal the Thai or the English name in full, and both
	 * placeholders receive the same value. Keys come from the Thai columns, and as in the id
	 * lookups the last matching row fills the map.
	 */
	public HashMap<String, String> SelectAllPlaceNameTH(String keyword,String chk) {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			SQLiteDatabase db = this.getReadableDatabase();
			String selectQuery = "select * from "+TABLE_ALLPLACE+" where place_name_th =  ? or place_name_en = ?";
			Log.i("Chk Sql",selectQuery);
			String arg = String.valueOf(keyword);
			Cursor cursor = db.rawQuery(selectQuery, new String[]{arg, arg});
			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					map.put("id",cursor.getString(1));
					map.put("tags",cursor.getString(2));
					map.put("place_type",cursor.getString(3));
					map.put("place_name",cursor.getString(4));
					map.put("province_id",cursor.getString(6));
					map.put("place_detail",cursor.getString(7));
					map.put("address",cursor.getString(9));
					map.put("place_telephone",cursor.getString(11));
					map.put("place_website",cursor.getString(12));
					map.put("place_facebook",cursor.getString(13));
					map.put("place_twitter",cursor.getString(14));
					map.put("place_vdo",cursor.getString(15));
					map.put("latittude",cursor.getString(16));
					map.put("longtitude",cursor.getString(17));
					map.put("place_opening_day",cursor.getString(18));
					map.put("place_opening_time",cursor.getString(19));
					map.put("place_budget",cursor.getString(20));
					map.put("place_img_m",cursor.getString(21));
					map.put("place_img_l",cursor.getString(22));
					map.put("car_rental",cursor.getString(23));
					map.put("travel_agent",cursor.getString(24));
					map.put("customer",cursor.getString(25));
					map.put("place_gallery",cursor.getString(26));
					map.put("distance", calRoute(Double.parseDouble(cursor.getString(16)),Double.parseDouble(cursor.getString(17))));
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return map;
		} catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Exact-name lookup like the Thai variant, with the English name, detail and address taken; no
	 * matching row leaves the map empty.
	 */
	public HashMap<String, String> SelectAllPlaceNameEN(String keyword,String chk) {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			SQLiteDatabase db = this.getReadableDatabase();
			String selectQuery = "select * from "+TABLE_ALLPLACE+" where place_name_en  =  ? or place_name_th = ?";
			String arg = String.valueOf(keyword);
			Cursor cursor = db.rawQuery(selectQuery, new String[]{arg, arg});
			if (cursor != null && cursor.moveToFirst()) {
				do
				{
					map.put("id",cursor.getString(1));
					map.put("tags",cursor.getString(2));
					map.put("place_type",cursor.getString(3));
					map.put("place_name",cursor.getString(5));
					map.put("province_id",cursor.getString(6));
					map.put("place_detail",cursor.getString(8));
					map.put("address",cursor.getString(10));
					map.put("place_telephone",cursor.getString(11));
					map.put("place_website",cursor.getString(12));
					map.put("place_facebook",cursor.getString(13));
					map.put("place_twitter",cursor.getString(14));
					map.put("place_vdo",cursor.getString(15));
					map.put("latittude",cursor.getString(16));
					map.put("longtitude",cursor.getString(17));
					map.put("place_opening_day",cursor.getString(18));
					map.put("place_opening_time",cursor.getString(19));
					map.put("place_budget",cursor.getString(20));
					map.put("place_img_m",cursor.getString(21));
					map.put("place_img_l",cursor.getString(22));
					map.put("car_rental",cursor.getString(23));
					map.put("travel_agent",cursor.getString(24));
					map.put("customer",cursor.getString(25));
					map.put("place_gallery",cursor.getString(26));
					map.put("distance", calRoute(Double.parseDouble(cursor.getString(16)),Double.parseDouble(cursor.getString(17))));
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return map;
		} catch (Exception ex)
		{
			return null;
		}
	}

	/**
	 * Searches both names, tags and both details with LIKE. The keyword is the pattern as given,
	 * so it matches a whole field unless it carries % or _ wildcards: "%temple%" finds "Old
	 * Temple", while "temple" alone matches only a field equal to it, ignoring ASCII case. Each
	 * match becomes its own map.
	 */
	public ArrayList<HashMap<String, String>> SelectAllPlaceNameTH(String keyword){
		try
		{
			ArrayList<HashMap<String, String>> wordList	= new ArrayList<HashMap<String, String>>();
			SQLiteDatabase db = this.getReadableDatabase();

			String selectQuery = "select * from "+TABLE_ALLPLACE+" where place_name_th like  ? or  place_name_en like ? or tags like ? or place_detail_en like ? or place_detail_th like ? ";
			String arg = String.valueOf(keyword);
			Cursor cursor = db.rawQuery(selectQuery, new String[]{arg, arg, arg, arg, arg});
			if (cursor != null && cursor.moveToFirst()) {
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id",cursor.getString(1));
					map.put("tags",cursor.getString(2));
					map.put("place_type",cursor.getString(3));
					Log.i("Chk Data Search TH", cursor.getString(4));
					Log.i("Chk Data  Search EN", cursor.getString(5));
					// A blank Thai name falls back to the English one. A NULL Thai name fails with
					// a NullPointerException by trim at the latest, and the whole search then
					// returns null.
					if(cursor.getString(4).trim().length() == 0){
						Log.i("cursor.getString(5)",cursor.getString(5));
						map.put("place_name",cursor.getString(5));
					}else{
						Log.i("cursor.getString(4)",cursor.getString(4));
						map.put("place_name",cursor.getString(4));
					}
					map.put("province_id",cursor.getString(6));
					map.put("place_detail",cursor.getString(7));
					map.put("address",cursor.getString(9));
					map.put("place_telephone",cursor.getString(11));
					map.put("place_website",cursor.getString(12));
					map.put("place_facebook",cursor.getString(13));
					map.put("place_twitter",cursor.getString(14));
					map.put("place_vdo",cursor.getString(15));
					map.put("latittude",cursor.getString(16));
					map.put("longtitude",cursor.getString(17));
					map.put("place_opening_day",cursor.getString(18));
					map.put("place_opening_time",cursor.getString(19));
					map.put("place_budget",cursor.getString(20));
					map.put("place_img_m",cursor.getString(21));
					map.put("place_img_l",cursor.getString(22));
					map.put("car_rental",cursor.getString(23));
					map.put("travel_agent",cursor.getString(24));
					map.put("customer",cursor.getString(25));
					map.put("place_gallery",cursor.getString(26));
					map.put("distance", calRoute(Double.parseDouble(cursor.getString(16)),Double.parseDouble(cursor.getString(17))));
					wordList.add(map);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return wordList;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Same five-column LIKE search as the Thai variant, but prefers the English name with a Thai
	 * fallback and reads the English detail (8) and address (10).
	 */
	public ArrayList<HashMap<String, String>> SelectAllPlaceNameEN(String keyword){
		try
		{
			ArrayList<HashMap<String, String>> wordList	= new ArrayList<HashMap<String, String>>();
			SQLiteDatabase db = this.getReadableDatabase();

			String selectQuery = "select * from "+TABLE_ALLPLACE+" where place_name_en like  ? or  place_name_th like ? or tags like ? or place_detail_en like ? or place_detail_th like ? ";
			String arg = String.valueOf(keyword);
			Cursor cursor = db.rawQuery(selectQuery, new String[]{arg, arg, arg, arg, arg});
			if (cursor != null && cursor.moveToFirst()) {
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id",cursor.getString(1));
					map.put("tags",cursor.getString(2));
					map.put("place_type",cursor.getString(3));
					Log.i("Chk Data Search TH", cursor.getString(4));
					Log.i("Chk Data  Search EN", cursor.getString(5));
					if(cursor.getString(5).trim().length() == 0){
						Log.i("cursor.getString(4)",cursor.getString(4));

						map.put("place_name",cursor.getString(4));
					}else{

						Log.i("cursor.getString(5)",cursor.getString(5));
						map.put("place_name",cursor.getString(5));
					}
					map.put("province_id",cursor.getString(6));
					map.put("place_detail",cursor.getString(8));
					map.put("address",cursor.getString(10));
					map.put("place_telephone",cursor.getString(11));
					map.put("place_website",cursor.getString(12));
					map.put("place_facebook",cursor.getString(13));
					map.put("place_twitter",cursor.getString(14));
					map.put("place_vdo",cursor.getString(15));
					map.put("latittude",cursor.getString(16));
					map.put("longtitude",cursor.getString(17));
					map.put("place_opening_day",cursor.getString(18));
					map.put("place_opening_time",cursor.getString(19));
					map.put("place_budget",cursor.getString(20));
					map.put("place_img_m",cursor.getString(21));
					map.put("place_img_l",cursor.getString(22));
					map.put("car_rental",cursor.getString(23));
					map.put("travel_agent",cursor.getString(24));
					map.put("customer",cursor.getString(25));
					map.put("place_gallery",cursor.getString(26));
					map.put("distance", calRoute(Double.parseDouble(cursor.getString(16)),Double.parseDouble(cursor.getString(17))));
					wordList.add(map);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return wordList;
		}
		catch(Exception ex)
		{
			return	null;

		}
	}

	// Places whose distance from the user is at most km kilometres
	public ArrayList<HashMap<String, String>> SelectAllPlaceNameTH(int km){
		try
		{
			ArrayList<HashMap<String, String>> wordList	= new ArrayList<HashMap<String, String>>();
			SQLiteDatabase db = this.getReadableDatabase();
			// Only province '62' rows are fetched, and the distance filter runs in Java, so every
			// row of that province is read and measured on each call.
			String selectQuery = "select * from "+TABLE_ALLPLACE+" where province_id = '62'";
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				do
				{
					// calRoute's text is parsed back, so the test uses the distance rounded to
					// 0.01 km: with km 5, a place 5.004 km away formats as "5.00" and is kept,
					// while one at 5.006 km becomes "5.01" and is dropped.
					double cal = Double.parseDouble(calRoute(Double.parseDouble(cursor.getString(16)),Double.parseDouble(cursor.getString(17))));
					// The bound is inclusive, and km 0 keeps only places whose distance rounds to
					// 0.00.
					if(cal <= km){
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id",cursor.getString(1));
						map.put("tags",cursor.getString(2));
						map.put("place_type",cursor.getString(3));
						map.put("place_name",cursor.getString(4));
						map.put("province_id",cursor.getString(6));
						map.put("place_detail",cursor.getString(7));
						map.put("address",cursor.getString(9));
						map.put("place_telephone",cursor.getString(11));
						map.put("place_website",cursor.getString(12));
						map.put("place_facebook",cursor.getString(13));
						map.put("place_twitter",cursor.getString(14));
						map.put("place_vdo",cursor.getString(15));
						map.put("latittude",cursor.getString(16));
						map.put("longtitude",cursor.getString(17));
						map.put("place_opening_day",cursor.getString(18));
						map.put("place_opening_time",cursor.getString(19));
						map.put("place_budget",cursor.getString(20));
						map.put("place_img_m",cursor.getString(21));
						map.put("place_img_l",cursor.getString(22));
						map.put("car_rental",cursor.getString(23));
						map.put("travel_agent",cursor.getString(24));
						map.put("customer",cursor.getString(25));
						map.put("place_gallery",cursor.getString(26));
						// The distance is computed a second time for the map value, giving the
						// same string that passed the filter.
						map.put("distance", calRoute(Double.parseDouble(cursor.getString(16)),Double.parseDouble(cursor.getString(17))));
						wordList.add(map);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return wordList;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Same distance filter as the Thai variant, with the English name (5), detail (8) and address
	 * (10) in the map.
	 */
	public ArrayList<HashMap<String, String>> SelectAllPlaceNameEN(int km){
		try
		{
			ArrayList<HashMap<String, String>> wordList	= new ArrayList<HashMap<String, String>>();
			SQLiteDatabase db = this.getReadableDatabase();
			String selectQuery = "select * from "+TABLE_ALLPLACE+" where province_id = '62'";
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				do
				{

					double cal = Double.parseDouble(calRoute(Double.parseDouble(cursor.getString(16)),Double.parseDouble(cursor.getString(17))));
					if(cal <= km){
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id",cursor.getString(1));
						map.put("tags",cursor.getString(2));
						map.put("place_type",cursor.getString(3));
						map.put("place_name",cursor.getString(5));
						map.put("province_id",cursor.getString(6));
						map.put("place_detail",cursor.getString(8));
						map.put("address",cursor.getString(10));
						map.put("place_telephone",cursor.getString(11));
						map.put("place_website",cursor.getString(12));
						map.put("place_facebook",cursor.getString(13));
						map.put("place_twitter",cursor.getString(14));
						map.put("place_vdo",cursor.getString(15));
						map.put("latittude",cursor.getString(16));
						map.put("longtitude",cursor.getString(17));
						map.put("place_opening_day",cursor.getString(18));
						map.put("place_opening_time",cursor.getString(19));
						map.put("place_budget",cursor.getString(20));
						map.put("place_img_m",cursor.getString(21));
						map.put("place_img_l",cursor.getString(22));
						map.put("car_rental",cursor.getString(23));
						map.put("travel_agent",cursor.getString(24));
						map.put("customer",cursor.getString(25));
						map.put("place_gallery",cursor.getString(26));
						map.put("distance", calRoute(Double.parseDouble(cursor.getString(16)),Double.parseDouble(cursor.getString(17))));
						wordList.add(map);
					}

				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return wordList;
		}
		catch(Exception ex)
		{

			return	null;

		}
	}

	/**
	 * Returns only the Thai name of every place under the key place_name, across all provinces and
	 * including duplicates and blank names; an empty table gives an empty list.
	 */
	public ArrayList<HashMap<String, String>> SelectAllPlaceNameTH(){
		try
		{
			ArrayList<HashMap<String, String>> wordList	= new ArrayList<HashMap<String, String>>();
			SQLiteDatabase db = this.getReadableDatabase();

			String selectQuery = "select place_name_th from "+TABLE_ALLPLACE;
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("place_name",cursor.getString(0));
					wordList.add(map);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return wordList;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	/**
	 * English counterpart: column 0 is place_name_en because the query selects only that column.
	 */
	public ArrayList<HashMap<String, String>> SelectAllPlaceNameEN(){
		try
		{
			ArrayList<HashMap<String, String>> wordList	= new ArrayList<HashMap<String, String>>();
			SQLiteDatabase db = this.getReadableDatabase();

			String selectQuery = "select place_name_en from "+TABLE_ALLPLACE;
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("place_name",cursor.getString(0));
					wordList.add(map);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return wordList;
		}
		catch(Exception ex)
		{

			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Same existence test as CheckplaceDistince: true for at least one row with this id, false for
	 * none or for a caught exception.
	 */
	public boolean chkAllPlace(String placeid) {

		boolean val1 = false;

		try {

			SQLiteDatabase db = this.getWritableDatabase();
			String Query = "Select * from "+TABLE_ALLPLACE+" where id = ?";
			Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(placeid)});
			if(cursor.getCount() <=0){

				cursor.close();

			}else{
				cursor.close();
				return true;
			}

			return val1;

		} catch (Exception ex) {
			return val1;
		}

	}

	/**
	 * Unlike the deletes wrapped in try, an SQL error here reaches the caller as an exception
	 * instead of becoming false.
	 */
	public boolean deleteAllShareRouting() {
		SQLiteDatabase db =this.getReadableDatabase();
		int row = db.delete(TABLE_AllSharedRouting, null,null);

		// `1` if Delete Success
		if (row >= 1) {
			return true;

		} else {
			return false;
		}
	}
	/**
	 * Empties AllVisitor; true only when delete reports at least one row, and exceptions go to the
	 * caller.
	 */
	public boolean deleteAllVisitor() {
		SQLiteDatabase db =this.getReadableDatabase();
		int row = db.delete(TABLE_AllVisitor, null,null);

		// `1` if Delete Success
		if (row >= 1) {
			return true;

		} else {
			return false;
		}
	}
	/**
	 * Lists visitor entries oldest first by id_auto. It keeps the Thai event_name (2) and leaves
	 * out event_name_en and event_route.
	 */
	public ArrayList<HashMap<String, String>> SelectAllVisitorImage(){
		try
		{
			ArrayList<HashMap<String, String>> wordList	= new ArrayList<HashMap<String, String>>();
			SQLiteDatabase db = this.getReadableDatabase();

			String selectQuery = "select * from "+TABLE_AllVisitor+" ORDER BY id_auto asc";
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("visitor_id",cursor.getString(1));
					map.put("event_name",cursor.getString(2));
					map.put("event_desc",cursor.getString(4));
					map.put("event_image",cursor.getString(5));
					map.put("visitor_image",cursor.getString(6));
					map.put("place_json",cursor.getString(8));
					wordList.add(map);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return wordList;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	/**
	 * Lists shared routes with the highest shared_id first; the INTEGER column sorts numerically,
	 * so 10 comes before 9. Both names are returned, with the Thai one under event_name.
	 */
	public ArrayList<HashMap<String, String>> SelectAllShareRoutingTH(){
		try
		{
			ArrayList<HashMap<String, String>> wordList	= new ArrayList<HashMap<String, String>>();
			SQLiteDatabase db = this.getReadableDatabase();

			String selectQuery = "select * from "+TABLE_AllSharedRouting+" ORDER BY shared_id DESC";
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("shared_id",cursor.getString(1));
					map.put("event_name",cursor.getString(2));
					map.put("event_name_en",cursor.getString(3));
					map.put("event_desc",cursor.getString(4));
					map.put("event_image",cursor.getString(5));
					map.put("member_image",cursor.getString(6));
					map.put("event_route",cursor.getString(7));
					map.put("like",cursor.getString(8));
					map.put("waypoints",cursor.getString(9));
					wordList.add(map);
				} while (cursor.moveToNext());

			}
			cursor.close();
			db.close();
			return wordList;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}


	/**
	 * An empty table yields an empty list; null is returned only after an exception's trace is
	 * printed.
	 */
	public ArrayList<HashMap<String, String>> SelectAllShareRoutingEN(){
		try
		{
			ArrayList<HashMap<String, String>> wordList	= new ArrayList<HashMap<String, String>>();
			SQLiteDatabase db = this.getReadableDatabase();

			// Same rows as SelectAllShareRoutingTH; event_name is the English name (3).
			String selectQuery = "select * from "+TABLE_AllSharedRouting+" ORDER BY shared_id DESC";
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("shared_id",cursor.getString(1));
					map.put("event_name",cursor.getString(3));
					map.put("event_desc",cursor.getString(4));
					map.put("event_image",cursor.getString(5));
					map.put("member_image",cursor.getString(6));
					map.put("event_route",cursor.getString(7));
					map.put("like",cursor.getString(8));
					map.put("waypoints",cursor.getString(9));
					wordList.add(map);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return wordList;
		}
		catch(Exception ex)
		{

			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Lists guides newest first, since AUTOINCREMENT id_auto grows with each insert; event_name is
	 * the Thai name from column 2.
	 */
	public ArrayList<HashMap<String, String>> SelectAllMyGuideTH(){
		try
		{
			ArrayList<HashMap<String, String>> wordList	= new ArrayList<HashMap<String, String>>();
			SQLiteDatabase db = this.getReadableDatabase();

			String selectQuery = "select * from "+TABLE_AllMyGuide+" ORDER BY id_auto DESC";
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id",cursor.getString(1));
					map.put("event_name",cursor.getString(2));
					map.put("event_desc",cursor.getString(4));
					map.put("event_image",cursor.getString(5));
					map.put("member_image",cursor.getString(6));
					map.put("event_route",cursor.getString(7));
					map.put("published",cursor.getString(8));
					map.put("waypoints",cursor.getString(9));
					wordList.add(map);
				} while (cursor.moveToNext());

			}
			cursor.close();
			db.close();
			return wordList;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}


	/**
	 * Same order and keys as SelectAllMyGuideTH, but event_name holds the English name from column
	 * 3.
	 */
	public ArrayList<HashMap<String, String>> SelectAllMyGuideEN(){
		try
		{
			ArrayList<HashMap<String, String>> wordList	= new ArrayList<HashMap<String, String>>();
			SQLiteDatabase db = this.getReadableDatabase();

			String selectQuery = "select * from "+TABLE_AllMyGuide+" ORDER BY id_auto DESC";
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id",cursor.getString(1));
					map.put("event_name",cursor.getString(3));
					map.put("event_desc",cursor.getString(4));
					map.put("event_image",cursor.getString(5));
					map.put("member_image",cursor.getString(6));
					map.put("event_route",cursor.getString(7));
					map.put("published",cursor.getString(8));
					map.put("waypoints",cursor.getString(9));
					wordList.add(map);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return wordList;
		}
		catch(Exception ex)
		{

			ex.printStackTrace();
			return null;
		}
	}
	/**
	 * Clears MyGuide without a catch, so an error reaches the caller; deleteAllMyguid is the
	 * variant that turns it into false.
	 */
	public boolean deleteAllMyGuide() {
		SQLiteDatabase db =this.getReadableDatabase();
		int row = db.delete(TABLE_AllMyGuide, null,null);
		// `1` if Delete Success
		if (row >= 1) {
			return true;
		} else {
			return false;
		}
	}

	// Great-circle distance in km from the stored user position, formatted with two decimals
	public String calRoute(double _lat,double _lng){
		// Always two decimals with a dot, so callers that parse the result back with
		// Double.parseDouble get a value rounded to 0.01 km in any locale.
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		sharedPreferenceApp = new SharedPreferenceApp(context,
				"user_profile");

		// The user's position is read through getUserData each call, and only its first User entry
		// is used; nothing is cached between calls.
		User user = sharedPreferenceApp.getUserData().get(0);
		double lat = user.getLat();
		double lng = user.getLng();
		// result is the place's latitude in radians, the same value the cosine term recomputes
		// inline.
		double result = Math.PI * _lat / 180;
		// Spherical law of cosines: acos gives the central angle in radians, *180/PI makes
		// degrees, *60 nautical miles (one per arc minute), *1.1515 statute miles and *1.609344
		// km. For a user at 0,0 and a place at 0,1, the angle is 1 degree and 60 * 1.1515 *
		// 1.609344 = 111.19 km.
		double dist = Math.acos(Math.sin(result) * Math.sin((Math.PI * lat / 180)) + Math.cos((Math.PI * _lat / 180)) * Math.cos(Math.PI * lat / 180) * Math.cos((_lng - lng) * Math.PI / 180)) * 180 / Math.PI * 60 * 1.1515 * 1.609344;

		return df.format(dist);
	}

/**
 * Substring search within province '62': the keyword is wrapped as %keyword%, so "wat" matches any
 * Thai or English name containing it, ignoring ASCII case. group by place_name_th returns one row
 * per distinct Thai name, with the other columns from one of that name's rows, so two places
 * sharing a Thai name appear once. An exception returns null.
 */
public ArrayList<HashMap<String, String>> SelectAllPlaceId(String keyword){
	try
	{
		ArrayList<HashMap<String, String>> wordList	= new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String pattern = "%" + keyword + "%";
		// SQLite treats table names without regard to case, so allplace names the AllPlace table.
		Cursor cursor = db.rawQuery("SELECT * FROM allplace where province_id ='62' and " +
				"(place_name_th like ? or place_name_en like ?) group by place_name_th",new String[]{pattern, pattern});
		// The logged text splices the keyword in only for reading; the query that runs above uses
		// the bound pattern.
		Log.d("sql","SELECT * FROM allplace where province_id ='62' and " +
				"(place_name_th like '%"+keyword+"%' or place_name_en like '%"+keyword+"%') group by place_name_th");
		if (cursor != null && cursor.moveToFirst()){
			do
			{
				HashMap<String, String> map = new HashMap<String, String>();
				// The keys here are the raw column names plus placeid, unlike the place_name and
				// place_detail keys of the other place readers.
				map.put("placeid",cursor.getString(1));
				map.put("place_detail_en",cursor.getString(8));
				map.put("place_name_en",cursor.getString(5));
				map.put("place_name_th",cursor.getString(4));
				map.put("place_type",cursor.getString(3));
				map.put("place_detail_th",cursor.getString(7));
				map.put("latittude",cursor.getString(16));
				map.put("longtitude",cursor.getString(17));
				map.put("place_img_m",cursor.getString(21));
				map.put("place_img_l",cursor.getString(22));
				map.put("place_vdo",cursor.getString(15));
				map.put("place_telephone",cursor.getString(11));
				map.put("place_facebook",cursor.getString(13));
				map.put("place_twitter",cursor.getString(14));
				map.put("place_website",cursor.getString(12));
				wordList.add(map);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return wordList;
	}
	catch(Exception ex)
	{
		return	null;
	}
}

	/**
	 * Reads every bus route with the Thai title (2) and detail (4); there is no ORDER BY, so rows
	 * come in whatever order SQLite returns.
	 */
	public ArrayList<HashMap<String, String>> SelectAllBusRouteTH() {
		try {
			ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_AllBusRoute,null);
			if (cursor != null && cursor.moveToFirst()) {
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("busroute_id",cursor.getString(1));
					map.put("title",cursor.getString(2));
					map.put("detail",cursor.getString(4));
					map.put("place_in_group",cursor.getString(6));
					map.put("path_img",cursor.getString(7));
					map.put("gallery_img",cursor.getString(8));
					wordList.add(map);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return wordList;

		} catch (Exception ex) {
			return null;

		}
	}
	/**
	 * Same rows as the Thai variant, taking the English title (3) and detail (5).
	 */
	public ArrayList<HashMap<String, String>> SelectAllBusRouteEN() {
		try {
			ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_AllBusRoute,null);
			if (cursor != null && cursor.moveToFirst()) {
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("busroute_id",cursor.getString(1));
					map.put("title",cursor.getString(3));
					map.put("detail",cursor.getString(5));
					map.put("place_in_group",cursor.getString(6));
					map.put("path_img",cursor.getString(7));
					map.put("gallery_img",cursor.getString(8));
					wordList.add(map);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return wordList;

		} catch (Exception ex) {
			return null;

		}
	}

	/**
	 * Joins every bookmark of every user with its place. A bookmark without a matching place still
	 * appears, with its place keys null, and placeid is the bookmark's own id_place.
	 */
	public ArrayList<HashMap<String, String>> SelectAllDatabookmark() {
		try {
			ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_BOOKMARK+" LEFT JOIN "+TABLE_ALLPLACE+" ON "+TABLE_ALLPLACE+".id = "+TABLE_BOOKMARK+".id_place",null);
			if (cursor != null && cursor.moveToFirst()) {
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();
					// AllBookmark has 4 columns (0-3); the joined AllPlace columns follow from 4,
					// in CreateTB_AllPlace's order.
					map.put("placeid",cursor.getString(1));
					map.put("place_detail_en",cursor.getString(12));
					map.put("place_name_en",cursor.getString(9));
					map.put("place_name_th",cursor.getString(8));
					map.put("place_type",cursor.getString(7));
					map.put("place_detail_th",cursor.getString(11));
					map.put("latittude",cursor.getString(20));
					map.put("longtitude",cursor.getString(21));
					map.put("place_img_m",cursor.getString(25));
					map.put("place_address_th",cursor.getString(13));
					map.put("place_address_en",cursor.getString(14));
					map.put("place_opening_day",cursor.getString(22));
					map.put("place_opening_time",cursor.getString(23));
					map.put("place_budget",cursor.getString(24));
					map.put("customer",cursor.getString(29));
					wordList.add(map);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return wordList;

		} catch (Exception ex) {
			return null;

		}
	}

	/**
	 * Province '62' places ordered by place_img_m descending as text. NULL sorts lowest in SQLite
	 * and the empty string lowest among texts, so rows with an empty or NULL image come last.
	 */
	public ArrayList<HashMap<String, String>> SelectAllPlace() {
		try {
			ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_ALLPLACE+" WHERE province_id ='62' ORDER BY place_img_m DESC",null);
			if (cursor != null && cursor.moveToFirst()) {
				do
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("placeid",cursor.getString(1));
					map.put("place_detail_en",cursor.getString(8));
					map.put("place_name_en",cursor.getString(5));
					map.put("place_name_th",cursor.getString(4));
					map.put("place_type",cursor.getString(3));
					map.put("place_detail_th",cursor.getString(7));
					map.put("latittude",cursor.getString(16));
					map.put("longtitude",cursor.getString(17));
					map.put("place_img_m",cursor.getString(21));
					map.put("address",cursor.getString(9));
					wordList.add(map);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return wordList;

		} catch (Exception ex) {
			return null;

		}
	}


}
