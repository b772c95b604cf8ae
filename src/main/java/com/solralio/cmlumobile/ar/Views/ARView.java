/*
 * Loads place rows from the local database, turns them into POI markers and paints them over a
 * camera projection whose rotation is supplied from outside through updateSmoothRotation. The
 * constructor switches on location finding and schedules a refresh one second later, and every
 * location update refreshes again; a refresh shows a progress dialog and reads all places on a
 * background task. The post-execute step measures each place's distance from the coordinates held
 * in shared preferences, builds markers through addMarker, and initData hands them to a fresh
 * DataHandler and sets the state to DONE. onDraw sizes the Camera from the first canvas, then
 * viewDrawer projects and draws the markers and handles at most one queued UI event per frame.
 */
package com.solralio.cmlumobile.ar.Views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.androidquery.AQuery;
import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.ar.Util.ClickEvent;
import com.solralio.cmlumobile.ar.Util.KeyEvent;
import com.solralio.cmlumobile.ar.Util.MixState;
import com.solralio.cmlumobile.ar.Util.UIEvent;
import com.solralio.cmlumobile.ar.data.DataHandler;
import com.solralio.cmlumobile.ar.gui.PaintScreen;
import com.solralio.cmlumobile.ar.location.LocationFinder;
import com.solralio.cmlumobile.ar.location.LocationFinderFactory;
import com.solralio.cmlumobile.ar.location.LocationMgrImpl;
import com.solralio.cmlumobile.ar.location.marker.Marker;
import com.solralio.cmlumobile.ar.location.marker.POIMarker;
import com.solralio.cmlumobile.ar.render.Camera;
import com.solralio.cmlumobile.ar.render.Matrix;
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.myDBClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ARView extends View implements LocationMgrImpl.OnLocationUpdatedListener {
	private PaintScreen dWindow;
	private myDBClass myDb;
	myDBClass mHelper;
	private boolean isInit;
	private int limitDataSize;
	/**
	 * Only nextLStatus == DONE lets viewDrawer draw or handleClickEvent test markers.
	 */
	private MixState state = new MixState();
	private Camera cam;
	private DataHandler dataHandler = new DataHandler();
	/**
	 * Filled by clickEvent and drained by viewDrawer; every access synchronizes on the list
	 * itself.
	 */
	private ArrayList<UIEvent> uiEvents = new ArrayList<UIEvent>();
	/**
	 * Pixel offsets passed to calcPaint, moved in steps of 10 by the D-pad keys.
	 */
	private float addX = 0;
	private float addY = 0;
	/**
	 * While true, markers keep their last computed screen positions but are still drawn.
	 */
	private boolean frozen;
	private Location curFix;
	private List<Marker> markers = new ArrayList<Marker>();
	/**
	 * Final so it can serve as the lock shared by getRM and updateSmoothRotation.
	 */
	private final Matrix rotationM = new Matrix();
	private String carStr = "";
	private Handler handler = new Handler();
	private Context context;
	private ArrayList<HashMap<String, String>> PlaceList;
	ArrayList<HashMap<String, Object>> PlaceListmap;
	private ProgressDialog progressDialog;
	/**
	 * Scratch fields overwritten for each row in the post-execute loop.
	 */
	String placeid, placename, placedesc, placetype, placelat, placelng,
			placeaddr, placedescen, placenameen, placedescth,
			placenameth, placedistance;
	Bitmap bm;
	SharedPreferenceApp sharedPreferenceApp;
	private AQuery aq;
	private LocationFinder locationFinder;

	public ARView(Context context) {
		super(context);
		// Cap on markers built per load. initData runs when the marker count reaches this value,
		// or after the load when there are fewer rows.
		this.limitDataSize = 100;
		this.context = context;
		aq = new AQuery(context);
		myDb = new myDBClass(context);
		dWindow = new PaintScreen();
		sharedPreferenceApp = new SharedPreferenceApp(this.context, "user_profile");
		// The lazy getter registers this view as listener, so later fixes arrive through
		// onLocationUpdated.
		getLocationFinder().switchOn();
		getLocationFinder().findLocation();
		// If no fix exists after the delay, refresh gets null and does nothing.
		handler.postDelayed(new Runnable() {
			public void run() {
				refresh(getLocationFinder().getCurrentLocation());
			}
		}, 1000);
	}

	/**
	 * Paints the screen!
	 */
	protected void onDraw(Canvas canvas) {
		try {
			// The Camera needs the canvas size, which is only known once drawing starts.
			if (!isInited()) {
				init(canvas);
			}
			if (markers.size() > 0) {
				dWindow.setCanvas(canvas);
				viewDrawer(dWindow);
			}
		} catch (NullPointerException ne) {
			Log.e("ARView", "ARView --- NullPointerException", ne);
		} catch (Exception ex) {
			Log.e("ARView", "", ex);
		}
		// Invalidating on every pass, even after an exception, keeps frames coming continuously.
		invalidate();
	}

	/**
	 * Sets the Pin-onclick listener
	 */
	public void setOnPinClickListener(MixState.OnClickPinListener listener) {
		state.setOnClickPinListener(listener);
	}

	/**
	 * Resets the state to NOT_STARTED.
	 */
	public void doStart() {
		// Drawing stops until initData sets DONE again.
		state.nextLStatus = MixState.NOT_STARTED;
		Log.d("MixStateChanged",
				"MixState : DataView.doStart() -- " + MixState.NOT_STARTED);
		getLocationFinder().setLocationAtLastDownload(curFix);
	}

	public boolean isInited() {
		return isInit;
	}

	/**
	 * Initializing some basic values.
	 * 
	 * @param canvas
	 *            the canvas to draw on
	 */
	public void init(Canvas canvas) {
		dWindow.setCanvas(canvas);
		try {
			Log.d("ARView", "init");
			cam = new Camera(canvas.getWidth(), canvas.getHeight());
			cam.setViewAngle(Camera.DEFAULT_VIEW_ANGLE);

		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("ARView", "init", ex);
		}

		frozen = false;
		this.isInit = true;
	}

	/**
	 * Here is the place, where all the work is done. According to the
	 * nextLStatus, the flow-control is done here. The update of the location
	 * happens also here.
	 * 
	 * @param dw
	 *            the draw window
	 */
	public void viewDrawer(PaintScreen dw) {

		if (state.nextLStatus == MixState.DONE) {
			// Copies the current rotation into the camera before any marker is projected.
			getRM(cam.transform);
			curFix = getLocationFinder().getCurrentLocation();

			if (curFix != null) {
				dataHandler.onLocationChanged(curFix);
				dataHandler.updateActivationStatus();
				// Iterates from last to first, so lower-index markers are painted later and end up
				// on top.
				for (int i = dataHandler.getMarkerCount() - 1; i >= 0; i--) {
					Marker ma = dataHandler.getMarker(i);
					// getDistance() is divided by 1000 before comparing with this value: 850000
					// gives 850 and is drawn, 950000 gives 950 and is skipped.
					float radius = 900;
					if (ma.isActive()
							&& (ma.getDistance() / 1000.0) < radius) {
						if (!frozen) {
							ma.calcPaint(cam, addX, addY);
						}
						ma.draw(dw);
					}
				}

				// get next event
				UIEvent evt = null;
				// Only the oldest event is taken per frame; the rest wait for later frames.
				synchronized (uiEvents) {
					if (uiEvents.size() > 0) {
						evt = uiEvents.get(0);
						uiEvents.remove(0);
					}
				}
				if (evt != null) {
					switch (evt.type) {
					// The casts rely on a CLICK always being a ClickEvent and a KEY always being a
					// KeyEvent.
					case UIEvent.CLICK:
						Log.d("UIEvent", "UIEvent.CLICK");
						handleClickEvent((ClickEvent) evt);
						break;
					case UIEvent.KEY:
						Log.d("UIEvent", "UIEvent.KEY");
						handleKeyEvent((KeyEvent) evt);
						break;
					default:
						// unknown event
						break;
					}
				}
			}
		}
	}

	private void handleKeyEvent(KeyEvent evt) {
		switch (evt.keyCode) {
		case android.view.KeyEvent.KEYCODE_DPAD_UP:
			// Screen Y grows downward, so up subtracts.
			addY -= 10;
			break;
		case android.view.KeyEvent.KEYCODE_DPAD_DOWN:
			addY += 10;
			break;
		case android.view.KeyEvent.KEYCODE_DPAD_RIGHT:
			addX += 10;
			break;
		case android.view.KeyEvent.KEYCODE_DPAD_LEFT:
			addX -= 10;
			break;
		case android.view.KeyEvent.KEYCODE_DPAD_CENTER:
			frozen = !frozen;
			break;
		case android.view.KeyEvent.KEYCODE_CAMERA:
			frozen = !frozen;
			break;
		default:
			break;
		}
	}

	void handleClickEvent(ClickEvent evt) {

		Log.d("UIEvent", "handleClickEvent ");
		boolean evtHandled = false;
		// Handle event
		if (state.nextLStatus == MixState.DONE) {

			// Iterate through markers, check if it was clicked
			for (int i = 0; i < dataHandler.getMarkerCount(); i++) {
				Marker pm = dataHandler.getMarker(i);
				evtHandled = pm.fClick(evt.x, evt.y, state);
				if (evtHandled) {
					break;
				}
			}
		}

	}

	/**
	 * Queues a click to be handled on the next draw pass.
	 */
	public void clickEvent(float x, float y) {
		synchronized (uiEvents) {
			Log.d("UIEvent", "Click " + x + ", " + y);
			// Handled by viewDrawer only while the state is DONE and a fix exists; until then it
			// stays queued.
			uiEvents.add(new ClickEvent(x, y));
		}
	}

	public void clearEvents() {
		synchronized (uiEvents) {
			uiEvents.clear();
		}
	}

	public void initData() {
		Log.d("MixStateChanged",
				"MixState : DataView.initData() -- will start : size = "
						+ markers.size());
		// Re-assign all markers
		dataHandler = new DataHandler();
		dataHandler.addMarkers(markers);
		state.nextLStatus = MixState.DONE;
	}

	public void getRM(Matrix dest) {
		synchronized (rotationM) {
			// Both sides lock rotationM, so a copy never interleaves with a write.
			dest.set(rotationM);
		}
	}

	public void updateSmoothRotation(Matrix smoothR) {
		synchronized (rotationM) {
			rotationM.set(smoothR);
		}
	}

	public LocationFinder getLocationFinder() {
		if (locationFinder == null) {
			locationFinder = LocationFinderFactory.makeLocationFinder(context,
					this);
		}
		return locationFinder;
	}

	@Override
	public void onLocationUpdated(Location location) {
		refresh(location);
	}

	public void refresh(Location location) {
		// The location only triggers the load; the coordinates used come from shared preferences.
		if (location != null) {
			loadCategories(sharedPreferenceApp.getLocationLat(),
					sharedPreferenceApp.getLocationLng());
		}
	}

	/**
	 * Shows a progress dialog and loads the places around the given position
	 */
	private void loadCategories(double latitude, double longitude) {
		Log.d("MixStateChanged", "MixState : MixView.loadCategories -- ");
		// A load still running closes its dialog here, as the field now holds the new one.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Please wait...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		Log.i("Chk Lat,Lng _AR", "" + latitude + "   " + longitude);
		loadPlaceData(latitude, longitude);
	}

	/**
	 * Load place data
	 */
	private void loadPlaceData(double latitude, double longitude) {
		Log.d("MixStateChanged", "MixState : MixView.loadPlaceData -- ");
		// Boxed final copies so the anonymous task can read them.
		final Double latrecive = latitude;
		final Double lngrecive = longitude;
		new AsyncTask<String, Integer, ArrayList<HashMap<String, String>>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(
					ArrayList<HashMap<String, String>> hashMaps) {
				PlaceList = hashMaps;
				// Each load builds the markers afresh.
				markers.clear();
				// Stops at the cap: with 250 rows only 100 markers are built, and addMarker calls
				// initData on the 100th.
				for (int i = 0; i < PlaceList.size() && i != limitDataSize; i++) {
					Location locationA = new Location("point A");
					locationA.setLatitude(latrecive);
					locationA.setLongitude(lngrecive);

					Location locationB = new Location("point B");
					// The row keys are spelled as stored and must match exactly.
					Double latti = Double.parseDouble(PlaceList.get(i)
							.get("latittude").toString());
					Double lonti = Double.parseDouble(PlaceList.get(i)
							.get("longtitude").toString());
					locationB.setLatitude(latti);
					locationB.setLongitude(lonti);

					// Chk Dist
					float dist = locationA.distanceTo(locationB);

					placeid = PlaceList.get(i).get("placeid").toString();
					placedescen = PlaceList.get(i).get("place_detail_en")
							.toString();
					placenameen = PlaceList.get(i).get("place_name_en")
							.toString();
					placenameth = PlaceList.get(i).get("place_name_th")
							.toString();
					placetype = PlaceList.get(i).get("place_type").toString();
					placedescth = PlaceList.get(i).get("place_detail_th")
							.toString();
					placelat = PlaceList.get(i).get("latittude").toString();
					placelng = PlaceList.get(i).get("longtitude").toString();
					// parsed back as a double in addMarker, so the decimal separator must be '.'
					placedistance = String.format(Locale.US, "%.2f", dist / 1000);
					Log.i("Chk Num Marker", placedistance);
					placeaddr = PlaceList.get(i).get("address").toString();

					Log.d("ARView", "Dist : " + placedistance);
					Log.d("ARView", "location : " + latti + " : " + lonti);

					// The English text is used unless empty, then the Thai one.
					if (!placedescen.equals("")) {
						placedesc = placedescen;
					} else {
						placedesc = placedescth;
					}

					if (!placenameen.equals("")) {
						placename = placenameen;
					} else {
						placename = placenameth;
					}

					addMarker(placeid, placename, placedesc, placedistance,
							placetype, placelat, placelng, placeaddr, latrecive
									.toString(), lngrecive.toString());

				}
				// Fewer rows than the cap: drawing starts with the markers built.
				if (markers.size() < limitDataSize) {
					initData();
				}
				progressDialog.dismiss();
			}

			@Override
			protected ArrayList<HashMap<String, String>> doInBackground(
					String... params) {
				// Runs off the UI thread; the list is delivered to onPostExecute on the UI thread.
				return myDb.SelectAllPlace();
			}
		}.execute();
	}

	private void addMarker(String placeid, String placename, String placedesc,
			String placedistance, String placetype, String placelat,
			String placelng, String placeaddr, String latrecive,
			String lngrecive) {

		try {
			aq.getCachedImage(R.drawable.pin1);
			// pin1 stays the bitmap for any type not matched below, such as "4" or "7".
			bm = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.pin1);
			if (placetype.equals("1")) {
				bm = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.pin1);
			} else if (placetype.equals("2")) {
				bm = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.pin2);
			} else if (placetype.equals("3")) {
				bm = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.pin3);
			} else if (placetype.equals("5")) {
				bm = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.pin5);
			} else if (placetype.equals("6")) {
				bm = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.pin6);
			} else if (placetype.equals("8")) {
				bm = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.pin8);
			} else if (placetype.equals("9")) {
				bm = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.pin9);
			}

			// Coordinates and distance are parsed from strings here, and placeid is passed in two
			// positions.
			Marker ma = new POIMarker(placeid, placename,
					Double.parseDouble(placelat),
					Double.parseDouble(placelng),
					Double.parseDouble(placedistance), placeaddr,
					placedesc, placeid, bm, latrecive, lngrecive);
			Log.i("Marker -----", ma.getTitle());
			markers.add(ma);
			Log.v("ARView", "markers.size : " + markers.size());
			Log.v("ARView", "PlaceList.size : " + PlaceList.size());
			Log.v("ARView", "---------------------------");
			// When this branch fires, the check after the load loop sees size equal to the cap and
			// skips a second initData.
			if (markers.size() == limitDataSize)
			{
				initData();
				progressDialog.dismiss();
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
			progressDialog.dismiss();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			progressDialog.dismiss();
		}

	}
}
