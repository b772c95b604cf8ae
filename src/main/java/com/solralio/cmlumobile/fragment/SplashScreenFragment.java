/*
 * On view creation, the bundled SQLite database is copied from assets into the app's databases
 * directory if it is missing, and then a paged download of places from a SOAP web service begins.
 * Each page runs in DownloadData, which stores the rows through myDBClass. Its onPostExecute calls
 * the same loader again for the next page until chkLoadAllPage becomes 0, which happens when the
 * response's flag is zero or a request fails. The loaders and the task share the fields i,
 * chkPage, pageName and chkLoadAllPage, which are written both on the main thread and in
 * doInBackground. onResume records the current location, which the shared-routing request sends.
 */
package com.solralio.cmlumobile.fragment;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.model.ConnectInternet;
import com.solralio.cmlumobile.model.CurrentLocation;
import com.solralio.cmlumobile.model.DB;
import com.solralio.cmlumobile.model.myDBClass;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SplashScreenFragment extends Fragment {
    View rootview;
    private ProgressDialog prgDialog;
    SQLiteDatabase mDb;
    myDBClass mHelper;
    private String response;
    /**
     * NAMESPACE names the SoapObject, and each SOAP action string is NAMESPACE followed by "/" and
     * the method name.
     */
    private String NAMESPACE = "http://www.webservice-host.example/webservice2appbeta/sipaServer.php#";
    private String URL = "https://www.webservice-host.example/webservice2appbeta/sipaServer.php?wsdl";
    private String METHODNAME_GETVISITOR = "getVisitor";
    private String SOAPACTION_GETVISITOR = NAMESPACE + "/" + METHODNAME_GETVISITOR;
    private String METHODNAME_GETALLPLACE = "getAllPlace";
    private String SOAPACTION_GETALLPLACE = NAMESPACE + "/" + METHODNAME_GETALLPLACE;
    private String METHODNAME_GETALLBUSROUTE = "getAllBusRoute";
    private String SOAPACTION_GETALLBUSROUTE = NAMESPACE + "/" + METHODNAME_GETALLBUSROUTE;
    private String METHODNAME_GETSHAREROUTING = "getShareRouting";
    private String SOAPACTION_GETSHAREROUTING = NAMESPACE + "/" + METHODNAME_GETSHAREROUTING;
    private String METHODNAME_GETMYGUIDE = "getMyGuide";
    private String SOAPACTION_GETMYGUIDE = NAMESPACE + "/" + METHODNAME_GETMYGUIDE;
    private String METHODNAME_GETMYFAVORITE = "getMyFavorites";
    private String SOAPACTION_GETMYFAVORITE = NAMESPACE + "/" + METHODNAME_GETMYFAVORITE;
    /**
     * i is the page number of the current paged request. It is incremented before each request,
     * decremented when a request fails, and reset to 0 when a chain ends, and the progress dialog
     * shows it.
     */
    int i = 0;
    /**
     * chkPage is set by a loader before the task runs. doInBackground uses it to pick the table
     * the rows go into, and onPostExecute uses it to pick which loader runs next.
     */
    String chkPage;
    String pageName;
    /**
     * chkLoadAllPage starts at 1. It takes the response's "error" value for places and bus routes,
     * or its "status" value for visitors, and is forced to 0 on any caught failure. Zero ends the
     * paging chains and stops the guide, favorite and shared-routing loaders from sending
     * anything.
     */
    int chkLoadAllPage = 1;
    /**
     * countdata counts place rows that were deleted and re-inserted.
     */
    int countdata = 0;
    String[] xx;
    DB db;
    Cursor mCursor;
    ConnectInternet connectInternet;
    CurrentLocation currentLocation;
    double lat, lng;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.splashscreen_fragment, container, false);
        // The helpers must exist before chkDatabase, which uses mHelper and connectInternet.
        mHelper = new myDBClass(getActivity());
        db = new DB(getActivity());
        connectInternet = new ConnectInternet(getActivity());
        chkDatabase();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The location is read again on every resume. Until the first resume, lat and lng keep
        // their default of 0.0.
        currentLocation = new CurrentLocation(getActivity());
        lat = currentLocation.getLat();
        lng = currentLocation.getLng();
        Log.i("Chk Lat,Lng: ", lat + "   " + lng);
    }

    private void chkDatabase() {
        // The database file's presence is checked at a path built from the package name; when the
        // file exists, the copy is skipped.
        String url = "/data/data/" + getActivity().getPackageName() + "/databases/cmlumobile";
        File f = new File(url);
        Log.i("Chk Database:", "" + f.exists());
        if (!f.exists()) {
            try {
                // Opening the writable database through the helper creates the databases directory
                // and file, so the FileOutputStream below can open the path. The helper is closed
                // first so that it does not hold the file while it is overwritten.
                mDb = mHelper.getWritableDatabase();
                mDb.close();
                mHelper.close();
                InputStream in = getActivity().getAssets().open("cmlumobile");
                OutputStream out = new FileOutputStream(url);
                // The whole asset is read in one call into a buffer sized by available(), then
                // written in one call.
                byte[] buffer = new byte[in.available()];
                in.read(buffer);
                out.write(buffer, 0, buffer.length);
                in.close();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Toast.makeText(getActivity(), getResources().getString(R.string.create_db_cp_en), Toast.LENGTH_SHORT).show();
        }
        // The place download starts whether or not a copy was made.
        getDataAllPlace();
    }

    private void getDataAllBusRoute() {
        chkPage = "BusRoute";
        pageName = "All BusRoute.";
        // Bus routes use the "noPage" mode, so the request carries no page property.
        if (connectInternet.isOnline()) {
            new DownloadData().execute("noPage",
                    SOAPACTION_GETALLBUSROUTE, METHODNAME_GETALLBUSROUTE);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.connection_error_dialog), Toast.LENGTH_SHORT).show();
        }

    }

    private void getDataAllPlace() {
        chkPage = "AllPlace";
        pageName = "All Place.";
        if (connectInternet.isOnline()) {
            // The counter is incremented before the check. For example, if pages 1 to 3 load and
            // page 4's response has error 0, the next call raises i to 5, then resets it to 0 and
            // sets chkPage to "BusRoute". onPostExecute has nothing to run for that value, so the
            // chain stops.
            i++;
            if (chkLoadAllPage == 0) {
                chkPage = "BusRoute";
                i = 0;
            } else {
                new DownloadData().execute("PageAllPlace",
                        SOAPACTION_GETALLPLACE, METHODNAME_GETALLPLACE, String.valueOf(i));
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.connection_error_dialog), Toast.LENGTH_SHORT).show();
        }

    }

    private void getAllVisitor() {
        chkPage = "AllVisitor";
        pageName = "All Visitor.";
        if (connectInternet.isOnline()) {
            i++;
            // This follows the same paging pattern as places. The chain ends with chkPage set to
            // "No Page", which onPostExecute does not match.
            if (chkLoadAllPage == 0) {
                chkPage = "No Page";
                i = 0;
            } else {
                // The arguments are ordered as mode, SOAP action, method name, then page;
                // doInBackground reads them by position.
                new DownloadData().execute("PageAllVisitor",
                        SOAPACTION_GETMYFAVORITE, METHODNAME_GETVISITOR, String.valueOf(i));
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.connection_error_dialog), Toast.LENGTH_SHORT).show();
        }


    }

    private void getAllMyGuide() {
        if (connectInternet.isOnline()) {
            i++;
            // This loader does not set chkPage or pageName, so the dialog text and onPostExecute's
            // follow-up depend on whichever loader ran last.
            if (chkLoadAllPage != 0) {
                new DownloadData().execute("pageAllMyGuide",
                        SOAPACTION_GETMYGUIDE, METHODNAME_GETMYGUIDE, String.valueOf(i), "User_id");
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.connection_error_dialog), Toast.LENGTH_SHORT).show();
        }
    }

    private void getAllFavorite() {
        if (connectInternet.isOnline()) {
            i++;
            if (chkLoadAllPage != 0) {
                new DownloadData().execute("pageAllFavorite",
                        SOAPACTION_GETMYFAVORITE, METHODNAME_GETMYFAVORITE, String.valueOf(i), "User_id");
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.connection_error_dialog), Toast.LENGTH_SHORT).show();
        }
    }

    private void getAllSharedRouting() {
        if (connectInternet.isOnline()) {
            i++;
            if (chkLoadAllPage != 0) {
                // lat and lng are sent as their decimal string forms, taken from the values read
                // in onResume.
                new DownloadData().execute("PageAllSharedRouting",
                        SOAPACTION_GETSHAREROUTING, METHODNAME_GETSHAREROUTING, String.valueOf(i), String.valueOf(lat), String.valueOf(lng));
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.connection_error_dialog), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onPause() {
        super.onPause();

    }

    public static final int progress_bar_type = 0;

    /**
     * The string arguments are positional. Index 0 is the mode, which decides the properties
     * added; index 1 is the SOAP action, index 2 the method name, index 3 the page, and indexes 4
     * and 5 hold the user id or the coordinates.
     */
    public class DownloadData extends AsyncTask<String, Integer, String> {
        /**
         * array holds the rows of the response currently being stored.
         */
        JSONArray array;
        int chk;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task creates its own non-cancelable dialog, whose message shows pageName and i
            // as they stand when the task starts.
            prgDialog = new ProgressDialog(getActivity());
            prgDialog.setMessage("Downloading " + pageName + "\npage: " + i);
            prgDialog.setIndeterminate(false);
            prgDialog.setIcon(R.drawable.ic_launcher);
            prgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            prgDialog.setCancelable(false);
            prgDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The value published is the row index divided by 10 using integer division, so row 25
            // shows 2 on the dialog's default 0 to 100 scale.
            prgDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            // The dialog is dismissed before the follow-up call, because the next task shows a new
            // dialog in its own onPreExecute.
            prgDialog.dismiss();
            Log.i("Chk Pagee00000000", chkPage.toString()+" ---------------");
            // This continues the chain. "AllPlace" and "AllVisitor" request their next page, and
            // "BusRoute" or any other value stops.
            if (chkPage.equals("AllPlace")) {
                getDataAllPlace();
            } else if (chkPage.equals("BusRoute")) {
            } else if (chkPage.equals("AllVisitor")) {
                getAllVisitor();
            }
        }

        @Override
        protected String doInBackground(String... aurl) {
            // The SOAP method name comes from aurl[2], and the properties added depend on the mode
            // in aurl[0].
            SoapObject request = new SoapObject(NAMESPACE, aurl[2]);
            if (aurl[0].equals("noPage")) {
            } else if (aurl[0].equals("PageAllVisitor")
                    || aurl[0].equals("PageAllPlace")) {
                request.addProperty("page", aurl[3]);
            } else if (aurl[0].equals("pageAllMyGuide")
                    || aurl[0].equals("pageAllFavorite")) {
                request.addProperty("page", aurl[3]);
                request.addProperty("userid", aurl[4]);
            } else if (aurl[0].equals("PageAllSharedRouting")) {
                request.addProperty("page", aurl[3]);
                request.addProperty("lat", aurl[4]);
                request.addProperty("lng", aurl[5]);
            }
            // The request is sent as a SOAP 1.1 envelope to URL, using the action in aurl[1].
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(URL);
            try {
                httpTransport.call(aurl[1], envelope);
                SoapObject result = (SoapObject) envelope.bodyIn;
                // The first property of the response body is a JSON text, which is parsed as a
                // single object.
                response = result.getProperty(0).toString();
                JSONObject obj = new JSONObject(response);
               Log.i("Chk obj:----",response);
                // Only the place, bus-route and visitor modes update chkLoadAllPage; the other
                // modes leave the previous value in place.
                if (aurl[0].equals("noPage") || aurl[0].equals("PageAllPlace")) {
                    chkLoadAllPage = obj.getInt("error");
                } else if (aurl[0].equals("PageAllVisitor")) {
                    chkLoadAllPage = obj.getInt("status");
                }
                // When the flag is zero, no rows are stored for this page.
                if (chkLoadAllPage == 0) {
                } else {
                    if (aurl[0].equals("noPage")) {
                        array = obj.getJSONArray("AllBusRoute");
                    } else if (aurl[0].equals("PageAllPlace")) {
                        array = obj.getJSONArray("AllPlace");
                    } else if (aurl[0].equals("PageAllVisitor")) {
                        array = obj.getJSONArray("getVisitor");
                    }
                    // The rows are stored in response order. The target table is chosen by
                    // chkPage, not by the mode in aurl[0].
                    for (int x = 0; x < array.length(); x++) {
                        JSONObject c = array.getJSONObject(x);
                        publishProgress(x / 10);
                        if (chkPage.equals("AllPlace")) {
                           // When a place with the same id already exists, it is deleted and then
                           // inserted again, so reloading a page replaces rows instead of
                           // duplicating them. If the delete does not report success, that row is
                           // skipped.
                           if(mHelper.CheckplaceDistince(c.getString("id"))){
                               Log.i("Chk Data in row","-----Have----");
                               if(mHelper.DeleteDataPlace(c.getString("id"))){
                                   Log.i("Chk Delete Complete:","----true-----");
                                   countdata++;
                                   Log.i("Chk DataPlace Row:",c.getString("place_name_th"));
                                   mHelper.InsertAllPlace(c.getString("id"), c.getString("tags"),
                                           c.getString("place_type"), c.getString("place_name_th"),
                                           c.getString("place_name_en"), c.getString("province_id"),
                                           c.getString("place_detail_th"), c.getString("place_detail_en"),
                                           c.getString("address_th"), c.getString("address_en"),
                                           c.getString("place_telephone"), c.getString("place_website"),
                                           c.getString("place_facebook"), c.getString("place_twitter"),
                                           c.getString("place_vdo"), c.getString("latitude"),
                                           c.getString("longtitude"), c.getString("place_opening_day"),
                                           c.getString("place_opening_time"), c.getString("place_budget"),
                                           c.getString("place_img_m"), c.getString("place_img_l"),
                                           c.getString("car_rental"), c.getString("travel_agent"),
                                           c.getString("customer"), c.getString("place_gallery"));
                               }
                           }else{
                               // A place whose id is not yet stored is inserted directly.
                               mHelper.InsertAllPlace(c.getString("id"), c.getString("tags"),
                                       c.getString("place_type"), c.getString("place_name_th"),
                                       c.getString("place_name_en"), c.getString("province_id"),
                                       c.getString("place_detail_th"), c.getString("place_detail_en"),
                                       c.getString("address_th"), c.getString("address_en"),
                                       c.getString("place_telephone"), c.getString("place_website"),
                                       c.getString("place_facebook"), c.getString("place_twitter"),
                                       c.getString("place_vdo"), c.getString("latitude"),
                                       c.getString("longtitude"), c.getString("place_opening_day"),
                                       c.getString("place_opening_time"), c.getString("place_budget"),
                                       c.getString("place_img_m"), c.getString("place_img_l"),
                                       c.getString("car_rental"), c.getString("travel_agent"),
                                       c.getString("customer"), c.getString("place_gallery")
                               );
                           }
                        } else if (chkPage.equals("BusRoute")) {
                            // Bus-route rows are inserted without any check for an existing id.
                            mHelper.InsertBusRoute(c.getString("id"), c.getString("title_th"),
                                    c.getString("title_en"), c.getString("detail_th"),
                                    c.getString("detail_en"), c.getString("place_in_group"),
                                    c.getString("path_img"), c.getString("gallery_img")
                            );
                            Log.i("BUSSS", "BUssssssssssssss");

                        } else if (chkPage.equals("AllVisitor")) {
                            if(array.length()==0){
                                chkLoadAllPage=0;
                            }
                            // Visitor rows are inserted without any check for an existing id.
                            mHelper.InsertVisitor(c.getString("id"),
                                    c.getString("event_name"), c.getString("event_name_en"),
                                    c.getString("event_desc"), c.getString("event_image"),
                                    c.getString("visitor_image"), c.getString("event_route"), c.getString("place_json")
                            );
                        }
                    }
                }
                Log.i("Chk Data Page: " + i + " statusCode : " + chkLoadAllPage + " -------->>>>>>>", response);
            } catch (HttpResponseException e) {
                // All four failure types are handled the same way: the page counter steps back by
                // one, so the next loader call raises it back to the failed page number before the
                // reset.
                e.printStackTrace();
                i--;
                // A failed page ends the download instead of being requested again
                chkLoadAllPage = 0;
            } catch (IOException e) {
                e.printStackTrace();
                i--;
                chkLoadAllPage = 0;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                i--;
                chkLoadAllPage = 0;
            } catch (JSONException e) {
                e.printStackTrace();
                i--;
                chkLoadAllPage = 0;
            }
            // The return value carries nothing. Results reach onPostExecute only through the
            // shared fields.
            return null;
        }
    }
}
