/*
 * Runs a splash screen that prepares local data and then opens MainActivity. onCreateView sets up
 * the location, connectivity and database helpers and runs the database create step off the main
 * thread. onStart and onResume save the device position in the user_profile preferences. Five
 * seconds after resume, if there is a nonzero fix and the run-update flag is set, updateData
 * starts a chain of background SOAP syncs: places, shared routes, visitors, tags and then, when a
 * user ID is stored, favourites, each AsyncTask launching the next from its onPostExecute. Every
 * skip or failure inside the chain ends in loadScreen, which closes the progress dialog and
 * switches activity after one second; many methods reassign the shared sharedPreferenceApp field
 * between the user_profile and onlineApp stores, so each re-creates it before reading.
 */
package com.solralio.cmlumobile.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.MainActivity;
import com.solralio.cmlumobile.model.ConnectInternet;
import com.solralio.cmlumobile.model.CurrentLocation;
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.myDBClass;

import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Has no public API beyond the lifecycle callbacks and loadScreen; every sync method is private
 * and is reached only through updateData.
 */
public class SplashScreenFragmentxxx extends Fragment {

    View rootview;
    int i = 1;
    /**
     * SOAP namespace for every request built here; the soapAction strings below append a slash and
     * the method name to it.
     */
    private String nameSpace = "http://www.cityguide.example/service/server.php#";
    /**
     * WSDL endpoint that every HttpTransportSE in the chain posts to.
     */
    private String url = "https://www.cityguide.example/service/server.php?wsdl";
    private String methodName = "getShareRouting";
    private String methodNameMyGuide = "getMyGuide";
    private String methodgetUpdatePlace = "updateAllPlace";
    private String methodgetGetShareRouting = "getShareRouting";
    private String methodgetGetVisitor = "getVisitor";
    private String methodgetTag = "getAllTagCloud";
    private String methodgetFavorite = "getMyFavorites2";
    private String soapAction = nameSpace + "/" + methodName;
    private String soapActionMyGiude = nameSpace + "/" + methodNameMyGuide;
    /**
     * Because nameSpace ends in "#", the place action string reads
     * "...server.php#/updateAllPlace"; the other actions follow the same pattern.
     */
    private String soapActiongetUpdatePlace = nameSpace + "/" + methodgetUpdatePlace;
    private String soapActiongetGetShareRouting = nameSpace + "/" + methodgetGetShareRouting;
    private String soapActiongetGetVisitor = nameSpace + "/" + methodgetGetVisitor;
    private String soapActiongetGetTag = nameSpace + "/" + methodgetTag;
    private String soapActiongetGetFavorite = nameSpace + "/" + methodgetFavorite;
    /**
     * Points at whichever preference store the last method opened, user_profile or onlineApp;
     * methods re-create it before use rather than relying on the store it currently holds.
     */
    private SharedPreferenceApp sharedPreferenceApp;
    private CurrentLocation currentLocation;
    /**
     * Created and shown by updateData and dismissed by loadScreen, so loadScreen must not run
     * before updateData.
     */
    private ProgressDialog dialog;
    private ConnectInternet connectInternet;
    /**
     * Created in onCreateView, whose background task runs its create step; the sync tasks later
     * read and write the tables through it.
     */
    myDBClass dbClass;
    /**
     * Raw JSON text of the latest SOAP reply, overwritten by each sync task; tasks in one chain
     * never overlap, because each starts from the previous one's onPostExecute.
     */
    private String response;



    @Override
    public void onResume() {
        super.onResume();
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        currentLocation = new CurrentLocation(getActivity());
        // If no location can be obtained, only the settings alert is shown, and no sync or screen
        // change starts from this callback.
        if (currentLocation.canGetLocation()) {
            Handler handler = new Handler();
            // The delayed Runnable goes to a Handler on the main thread, so updateData, its dialog
            // and the AsyncTask execute calls all start on that thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    double lat = currentLocation.getLat();
                    double lng = currentLocation.getLng();
                    // A zero latitude or longitude counts as no fix; then only a log line is
                    // written and the chain does not start.
                    if (lat != 0 && lng != 0) {
                        Log.i("Chk latlng", lat + "  "+ lng);
                        sharedPreferenceApp.setLocation(lat+"",lng+"");
                        // The flag is cleared before updateData so that a second resume while a
                        // chain is running cannot start another chain; setAppRun sets it again
                        // when the chain ends or fails.
                        if (sharedPreferenceApp.getAppRunUpdate()) {
                            sharedPreferenceApp.setAppRunUpdate(false);
                            updateData();
                        }
                    } else {
                        Log.i("cannot get Location", ".........." );
                    }
                }

            }, 5000);

        } else {
            currentLocation.showSettingAlert();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.splashscreen_fragment, container, false);
        currentLocation = new CurrentLocation(getActivity());
        connectInternet = new ConnectInternet(getActivity());
        dbClass = new myDBClass(getActivity());
        try {
            // dbClass.create() runs in doInBackground, off the main thread; an IOException is only
            // printed, the task still returns "true", and onPostExecute ignores the result.
            new AsyncTask<String, Integer, String>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        dbClass.create();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return "true";
                }

                @Override
                protected void onPostExecute(String s) {

                }
            }.execute();

        } catch (Exception e) {
            // Only exceptions thrown while building or starting the task reach this catch;
            // doInBackground handles its own IOException.
            e.printStackTrace();
        }
        return rootview;
    }

    /**
     * Decides whether to sync: the device must be online, the onlineApp store's data-online value
     * must be "ON", and more than 60 minutes must have passed since the stored last update. Any
     * failed check goes straight to loadScreen. The dialog is shown before any branch, which
     * loadScreen relies on.
     */
    private void updateData() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Update Data " + getResources().getString(R.string.status_loading_en)); // Setting Message
        dialog.setCancelable(false);
        dialog.show();
        if (connectInternet.isOnline()) {
            Log.i("Chk Internet Online", "ON");
            // Switches the shared field to the onlineApp store only for the data-online check on
            // the next line.
            sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "onlineApp");
            if (sharedPreferenceApp.getDataOnline().equals("ON")) {
                Log.i("Chk App Online", "ON");
                if (calTimeUpdate()) {
                    Log.i("Chk AppLastUpdate", "Yes.  " + getDateNow());
                    // calTimeUpdate has already reassigned sharedPreferenceApp to user_profile, so
                    // the last-update date passed on comes from that store, not from onlineApp.
                    updateAllPlace(sharedPreferenceApp.getAppUpdateLast());
                } else {
                    Log.i("Chk AppLastUpdate", "No." + getDateNow());
                    loadScreen();
                }

            } else {
                Log.i("Chk App Online", "OFF");
                loadScreen();
            }
        } else {
            Log.i("Chk Internet Online", "OFF");
            loadScreen();
        }

    }

    /**
     * Formats today in the device's default time zone as yyyy-MM-dd; this is the form saved as the
     * last-update date and later parsed by getDays.
     */
    private String getDateNow() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }

    /**
     * Display-format date, dd/MM/yyyy, saved next to the last-update date by setAppUpdateLast.
     */
    private String getDateShowApp() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(new Date());
    }

    /**
     * Zero-padded hour of day, 00 to 23, stored by setAppUpdateLast and parsed back to an int by
     * calTimeCurrent.
     */
    private String getHour() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        String date = sdf.format(new Date());
        Log.i("Chk TIme Hour", "Yes.  " + date + " ");
        return date;
    }

    /**
     * Zero-padded minute, 00 to 59, used the same way as getHour.
     */
    private String getMin() {
        SimpleDateFormat sdf = new SimpleDateFormat("mm");
        String date = sdf.format(new Date());
        Log.i("Chk TIme Min", "Yes.  " + date + " ");
        return date;
    }

    /**
     * Turns the stored last update into minutes since 1970-01-01: days from the stored date times
     * 1440, plus hour times 60, plus minutes. The stored hour and minute must be numeric strings,
     * since parseInt throws otherwise. Example: 1970-01-02 at 09:30 gives 1440 + 540 + 30 = 2010.
     * It also leaves sharedPreferenceApp on user_profile, which updateData relies on.
     */
    private int calTimeLastUpdate() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        int s_last = Integer.parseInt(sharedPreferenceApp.getHourTime()) * 60;
        s_last = s_last + Integer.parseInt(sharedPreferenceApp.getMinTime());
        s_last = s_last + getDays(sharedPreferenceApp.getAppUpdateLast()) * 24 * 60;

        return s_last;
    }

    /**
     * Same minute count for the present moment, built from getHour, getMin and getDateNow; each of
     * those helpers reads the clock separately.
     */
    private int calTimeCurrent() {

        int s_cur = Integer.parseInt(getHour()) * 60;
        s_cur = s_cur + Integer.parseInt(getMin());
        s_cur = s_cur + getDays(getDateNow()) * 24 * 60;

        return s_cur;
    }

    // Days since 1970-01-01 of a date that starts "yyyy-MM-dd", so the minutes above count the date too
    private int getDays(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Parsing in UTC puts each date exactly at midnight UTC, so the millisecond count divides
        // evenly by one day; for example "1970-01-11" gives 864000000 / 86400000 = 10.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return (int) (sdf.parse(date).getTime() / (24 * 60 * 60 * 1000L));
        } catch (ParseException e) {
            // An unparseable date counts as day 0, so its total is just hour and minute, and the
            // gap to the current total is far above 60.
            return 0;
        }
    }

    /**
     * True when the current and last-update minute totals differ by more than 60. Example: last
     * update at 09:30 and now 10:31 on the same day gives |631 - 570| = 61, so the sync runs; at
     * 10:30 the gap is 60 and it does not. Because of abs, a stored time later than now also
     * counts.
     */
    private boolean calTimeUpdate() {

        // Both totals are computed twice, once for this log and once for the result, so getHour
        // and getMin each log twice per check.
        Log.i("Chk abs Time", Math.abs(calTimeCurrent() - calTimeLastUpdate()) + "");
        return Math.abs(calTimeCurrent() - calTimeLastUpdate()) > 60 ? true : false;

    }

    /**
     * Saves the current date, display date, hour and minute in user_profile as the new last
     * update. It is called only at the end of the chain, after tags when no user ID is stored or
     * after favourites succeed, so a failed chain keeps the old timestamp and the next eligible
     * resume syncs again.
     */
    private void setAppUpdateLast() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        sharedPreferenceApp.setAppUpdateLast(getDateNow());
        sharedPreferenceApp.setAppUpdateShow(getDateShowApp());
        sharedPreferenceApp.setHourTime(getHour());
        sharedPreferenceApp.setMinTime(getMin());
    }

    /**
     * Starts the first sync step in the background and returns true at once; the real outcome
     * arrives in onPostExecute, which goes on to shared routes on success or to loadScreen on
     * failure. date is the yyyy-MM-dd last-update date sent to the service.
     */
    private boolean updateAllPlace(final String date) {
        new AsyncTask<String, Integer, Boolean>() {


            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(Boolean s) {
                super.onPostExecute(s);
                if (s) {
                    updateAllShareRouting();
                    Log.i("chk AllPlace", "YESSSSS");

                } else {
                    Log.i("chk AllPlace", "Noooooo");
                    loadScreen();
                }


            }

            @Override
            protected Boolean doInBackground(String... date) {

                String id_place;

                // One request; any error ends the sync as failed
                while (true) {
                    try {
                        SoapObject request = new SoapObject(nameSpace, methodgetUpdatePlace);
                        request.addProperty("date", date[0]);
                        Log.i("Chk Place date", date[0]);

                        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                        soapEnvelope.setOutputSoapObject(request);

                        HttpTransportSE transport = new HttpTransportSE(url);
                        transport.call(soapActiongetUpdatePlace, soapEnvelope);
                        SoapObject result = (SoapObject) soapEnvelope.bodyIn;
                        // The first property of the SOAP body holds the reply's JSON text.
                        response = result.getProperty(0).toString();
                        JSONObject jsonObj = new JSONObject(response);
                        Log.i("cccc", response);
                        // Rows are applied only when the reply's integer error field is non-zero;
                        // a zero value ends the step as a success with nothing written.
                        if (jsonObj.getInt("error")!=0) {
                            JSONArray array = jsonObj.getJSONArray("AllPlace");

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                id_place = object.getString("id");
                                // Both branches insert the same row, so each record is written
                                // whether or not the delete found an existing copy with that id.
                                if(dbClass.DeleteDataPlace(id_place)){
                                    dbClass.InsertAllPlace(
                                            object.getString("id"),
                                            object.getString("tags"),
                                            object.getString("place_type"),
                                            object.getString("place_name_th"),
                                            object.getString("place_name_en"),
                                            object.getString("province_id"),
                                            object.getString("place_detail_th"),
                                            object.getString("place_detail_en"),
                                            object.getString("address_th"),
                                            object.getString("address_en"),
                                            object.getString("place_telephone"),
                                            object.getString("place_website"),
                                            object.getString("place_facebook"),
                                            object.getString("place_twitter"),
                                            object.getString("place_vdo"),
                                            object.getString("latitude"),
                                            object.getString("longtitude"),
                                            object.getString("place_opening_day"),
                                            object.getString("place_opening_time"),
                                            object.getString("place_budget"),
                                            object.getString("place_img_m"),
                                            object.getString("place_img_l"),
                                            object.getString("car_rental"),
                                            object.getString("travel_agent"),
                                            object.getString("customer"),
                                            object.getString("place_gallery"));
                                }
                                else {
                                    dbClass.InsertAllPlace(
                                            object.getString("id"),
                                            object.getString("tags"),
                                            object.getString("place_type"),
                                            object.getString("place_name_th"),
                                            object.getString("place_name_en"),
                                            object.getString("province_id"),
                                            object.getString("place_detail_th"),
                                            object.getString("place_detail_en"),
                                            object.getString("address_th"),
                                            object.getString("address_en"),
                                            object.getString("place_telephone"),
                                            object.getString("place_website"),
                                            object.getString("place_facebook"),
                                            object.getString("place_twitter"),
                                            object.getString("place_vdo"),
                                            object.getString("latitude"),
                                            object.getString("longtitude"),
                                            object.getString("place_opening_day"),
                                            object.getString("place_opening_time"),
                                            object.getString("place_budget"),
                                            object.getString("place_img_m"),
                                            object.getString("place_img_l"),
                                            object.getString("car_rental"),
                                            object.getString("travel_agent"),
                                            object.getString("customer"),
                                            object.getString("place_gallery"));
                                }

                            }
                        }

                    } catch (XmlPullParserException e) {
                        // Each caught failure sets the run-update flag and returns false, which
                        // sends onPostExecute to loadScreen.
                        e.printStackTrace();
                        setAppRun();
                        Log.i("Chk Xmll", e.getMessage() + "");
                        return false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setAppRun();
                        Log.i("Chk Json", e.getMessage() + "");
                        return false;
                    } catch (HttpResponseException e) {
                        e.printStackTrace();
                        setAppRun();
                        Log.i("Chk Http", e.getMessage() + "");
                        return false;
                    } catch (EOFException e) {
                        e.printStackTrace();
                        setAppRun();
                        Log.i("Chk EOF", e.getMessage() + "");
                        return false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        setAppRun();
                        Log.i("Chk IO", e.getMessage() + "");
                        return false;
                    }

                    // Reached after the one request succeeds, so the loop body never runs a second
                    // time.
                    return true;
                }
            }
        }.execute(date);

        return true;
    }

    /**
     * Sets user_profile's run-update flag so that the next resume with a location fix can start
     * the chain again; loadScreen also calls it, so the flag is set once more after every chain.
     */
    private void setAppRun() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        sharedPreferenceApp.setAppRunUpdate(true);
    }

    /**
     * Second step: clears the shared-routing table, then requests pages from 1 upward with the
     * stored latitude and longitude until a reply's status is 0. The method itself returns false
     * at once and says nothing about the result; success goes on to visitors, failure goes to
     * loadScreen.
     */
    private boolean updateAllShareRouting() {
        // Opens user_profile so the execute call below can pass the stored location as params[0]
        // and params[1].
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");

        new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(Boolean s) {
                super.onPostExecute(s);
                if (s) {
                    updateVisitor();
                    Log.i("chk SharedRoiting", "YESSSSS");

                } else {
                    loadScreen();
                    Log.i("chk SharedRoiting", "Noooooooooo");
                }


            }

            @Override
            protected Boolean doInBackground(String... params) {


                // The table is emptied before the first request, so a failure partway through
                // leaves only the pages stored before it.
                dbClass.deleteAllShareRouting();
                int page = 1;
                // Any error ends the sync as failed
                while (true) {
                    try {
                        SoapObject request = new SoapObject(nameSpace, methodgetGetShareRouting);
                        request.addProperty("lat", params[0]);
                        request.addProperty("lng", params[1]);
                        request.addProperty("page", page);
                        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                        soapEnvelope.setOutputSoapObject(request);

                        HttpTransportSE transport = new HttpTransportSE(url);
                        transport.call(soapActiongetGetShareRouting, soapEnvelope);
                        SoapObject result = (SoapObject) soapEnvelope.bodyIn;
                        response = result.getProperty(0).toString();
                        JSONObject jsonObj = new JSONObject(response);
                            // A status of 0 marks the page after the last one and ends the loop as
                            // success; for example, data on pages 1 and 2 and status 0 on page 3
                            // means three requests.
                            if ((jsonObj.getInt("status") != 0)) {
                                JSONArray array = jsonObj.getJSONArray("getShareRouting");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);

                                    dbClass.InsertSharedRouting(object.getString("id"),
                                            object.getString("event_name"),
                                            object.getString("event_name_en"),
                                            object.getString("event_desc"),
                                            object.getString("event_image"),
                                            object.getString("member_image"),
                                            object.getString("event_route"),
                                            object.getString("like"),
                                            object.getString("waypoints"));

                                }
                            } else {
                                break;
                            }
                            Log.i("Chk Page Shared", page + "");



                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                        setAppRun();
                        Log.i("Chk Xmll Page ", page + " " + e.getMessage());
                        return false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setAppRun();
                        Log.i("Chk Json Page", page + " " + e.getMessage());
                        return false;
                    } catch (HttpResponseException e) {
                        e.printStackTrace();
                        setAppRun();
                        Log.i("Chk Http Page", page + " " + e.getMessage());
                        return false;
                    } catch (EOFException e) {
                        e.printStackTrace();
                        setAppRun();
                        Log.i("Chk EOF Page", page + " " + e.getMessage());
                        return false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        setAppRun();
                        Log.i("Chk IO Page", page + " " + e.getMessage());
                        return false;
                    }
                    // Advanced only after a page has been stored; a caught error has already
                    // returned.
                    page++;

                }

                return true;
            }
        }.execute(sharedPreferenceApp.getLocationLat().toString(), sharedPreferenceApp.getLocationLng().toString());
        return false;
    }

    /**
     * Third step: clears the visitor table and fetches pages from 1 upward until one returns an
     * empty getVisitor array. Success goes on to tags; any caught error sets the flag and goes to
     * loadScreen.
     */
    private boolean updateVisitor() {
        new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(Boolean s) {
                super.onPostExecute(s);
                if (s) {
                    getAllTag();
                    Log.i("chk Visitor", "YESSSSS");
                } else {
                    loadScreen();
                    Log.i("chk Visitor", "Noooooooooo");
                }
            }

            @Override
            protected Boolean doInBackground(String... params) {
                dbClass.deleteAllVisitor();
                int page = 1;
                while (true) {
                    try {
                        SoapObject request = new SoapObject(nameSpace, methodgetGetVisitor);
                        request.addProperty("page", page);
                        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                        soapEnvelope.setOutputSoapObject(request);

                        HttpTransportSE transport = new HttpTransportSE(url);
                        transport.call(soapActiongetGetVisitor, soapEnvelope);
                        SoapObject result = (SoapObject) soapEnvelope.bodyIn;
                        response = result.getProperty(0).toString();
                        JSONObject jsonObj = new JSONObject(response);
                        // A reply without a getVisitor array makes getJSONArray throw
                        // JSONException, which ends the step as a failure.
                        JSONArray array = jsonObj.getJSONArray("getVisitor");
                        if((array.length())==0){
                            break;
                        }
                        else{
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                dbClass.InsertVisitor(object.getString("id"), object.getString("event_name"),
                                        object.getString("event_name_en"), object.getString("event_desc"),
                                        object.getString("event_image"), object.getString("visitor_image"),
                                        object.getString("event_route"), object.getString("place_json"));
                            }
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                        setAppRun();
                        Log.i("Chk Xmll page", page+" "+e.getMessage());
                        return false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setAppRun();
                        Log.i("Chk Json page", page+" "+e.getMessage());
                        return false;
                    } catch (HttpResponseException e) {
                        e.printStackTrace();
                        setAppRun();
                        Log.i("Chk Http page", page+" "+e.getMessage());
                        return false;
                    } catch (EOFException e) {
                        e.printStackTrace();
                        setAppRun();
                        Log.i("Chk EOF page", page+" "+e.getMessage());
                        return false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        setAppRun();
                        Log.i("Chk IO page", page+" "+e.getMessage());
                        return false;
                    }
                    page++;

                }
                return true;
            }
        }.execute();

        return false;
    }

    /**
     * Fourth step: a single request for the tag cloud; when the reply's error string is "1", each
     * tag is deleted and re-inserted by name. Afterwards, if user_profile holds a non-blank user
     * ID the favourites step runs; otherwise the update time is saved and loadScreen runs.
     */
    private boolean getAllTag() {
        new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(Boolean s) {
                super.onPostExecute(s);
                if (s) {
                    // Re-opens user_profile so the user ID is read from that store, whatever store
                    // the field held before.
                    sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
                    if (sharedPreferenceApp.getUserID().trim().length() != 0) {
                        getFavorite();
                        Log.i("chk Tag", "YESSSSS");
                    } else {
                        setAppUpdateLast();
                        loadScreen();
                        Log.i("chk Tag", "YESSSSS");
                    }

                } else {
                    getAllTag();
                    Log.i("chk Tag", "Noooooooooo");
                }


            }

            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    SoapObject request = new SoapObject(nameSpace, methodgetTag);
                    SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    soapEnvelope.setOutputSoapObject(request);
                    HttpTransportSE transport = new HttpTransportSE(url);
                    transport.call(soapActiongetGetTag, soapEnvelope);
                    SoapObject result = (SoapObject) soapEnvelope.bodyIn;
                    response = result.getProperty(0).toString();
                    Log.i("Chk Tag", response + "");
                    JSONObject jsonObj = new JSONObject(response);
                    if (jsonObj.getString("error").equals("1")) {
                        JSONArray array = jsonObj.getJSONArray("AllTagCloud");
                        String pl_tag;

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            pl_tag = object.getString("pl_tag");
                            // Both branches insert the tag, so it is written once whether or not
                            // an old copy was deleted.
                            if (dbClass.deleteAllTag(pl_tag)) {
                                dbClass.InsertAllTag(pl_tag);
                            } else {
                                dbClass.InsertAllTag(pl_tag);
                            }
                        }

                    }
                } catch (XmlPullParserException e) {
                    // Caught errors only set the run-update flag and log; control still reaches
                    // return true below, so onPostExecute takes the success branch.
                    e.printStackTrace();
                    setAppRun();
                    Log.i("Chk Xmll", e.getMessage() + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                    setAppRun();
                    Log.i("Chk Json", e.getMessage() + "");
                } catch (HttpResponseException e) {
                    e.printStackTrace();
                    setAppRun();
                    Log.i("Chk Http", e.getMessage() + "");
                } catch (EOFException e) {
                    e.printStackTrace();
                    setAppRun();
                    Log.i("Chk EOF", e.getMessage() + "");
                } catch (IOException e) {
                    e.printStackTrace();
                    setAppRun();
                    Log.i("Chk IO", e.getMessage() + "");
                }
                return true;
            }
        }.execute();

        return false;
    }

    /**
     * Last step, run only when a user ID is stored: empties the bookmark table on the calling main
     * thread before the task starts, then fetches favourites page by page until a reply's status
     * is not "1". Success saves the update time before loadScreen; failure goes straight to
     * loadScreen and keeps the old time.
     */
    private boolean getFavorite() {
        dbClass.deleteAllBookmark();
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Boolean s) {
                super.onPostExecute(s);
                if (s) {
                    setAppUpdateLast();
                    loadScreen();
                    Log.i("chk getFavorite", "YESSSSS");
                } else {
                    loadScreen();
                    Log.i("chk getFavorite", "Noooooooooo");
                }
            }

            // Type code of the favourite being processed, reassigned for every row.
            String txt_type = "";

            @Override
            protected Boolean doInBackground(String... params) {
                int page = 1;
                while (true) {
                    try {
                        SoapObject request = new SoapObject(nameSpace, methodgetFavorite);
                        request.addProperty("userid", params[0]);
                        request.addProperty("page", page);
                        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                        soapEnvelope.setOutputSoapObject(request);
                        HttpTransportSE transport = new HttpTransportSE(url);
                        transport.call(soapActiongetGetFavorite, soapEnvelope);
                        SoapObject result = (SoapObject) soapEnvelope.bodyIn;
                        response = result.getProperty(0).toString();
                        Log.i("Chk Favorite", response + "");
                        JSONObject jsonObj = new JSONObject(response);

                        if (jsonObj.getString("status").equals("1")) {
                            JSONArray array = jsonObj.getJSONArray("getMyFavorites");

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);

                                // Maps the type text to a code: "place" becomes "1", "routing"
                                // becomes "2", and anything else becomes "3".
                                if (object.getString("type").equals("place")) {

                                    txt_type = "1";
                                } else if (object.getString("type").equals("routing")) {

                                    txt_type = "2";
                                } else {

                                    txt_type = "3";
                                }
                                // params[0] is the user ID passed to execute, saved with each
                                // bookmark.
                                dbClass.insertBookMark(object.getString("id"), params[0], txt_type);

                            }
                        } else {
                            break;
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                        setAppRun();
                        Log.i("Chk Xmll", e.getMessage() + "");
                        return false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setAppRun();
                        Log.i("Chk Json", e.getMessage() + "");
                        return false;
                    } catch (HttpResponseException e) {
                        e.printStackTrace();
                        setAppRun();
                        Log.i("Chk Http", e.getMessage() + "");
                        return false;
                    } catch (EOFException e) {
                        e.printStackTrace();
                        setAppRun();
                        Log.i("Chk EOF", e.getMessage() + "");
                        return false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        setAppRun();
                        Log.i("Chk IO", e.getMessage() + "");
                        return false;
                    }
                    page++;

                }
                return true;
            }
        }.execute(sharedPreferenceApp.getUserID());
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Saves the current position to user_profile as strings before onResume runs;
        // currentLocation comes from onCreateView, which runs earlier in the fragment lifecycle.
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        sharedPreferenceApp.setLocation(String.valueOf(currentLocation.getLat()), String.valueOf(currentLocation.getLng()));
    }

    /**
     * Ends every path through the sync chain: dismisses the dialog made in updateData, sets the
     * run-update flag again, and after a one-second delay opens MainActivity with a fade and
     * finishes the host activity.
     */
    public void loadScreen() {
        dialog.dismiss();
        setAppRun();
        final Intent p_page = new Intent(getActivity(), MainActivity.class);
        // Go to next page i.e, start next activity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                startActivity(p_page);
                getActivity().finish();
                Log.i("Chk Screen", "Load Screen");
            }
        }, 1000);
    }


}
