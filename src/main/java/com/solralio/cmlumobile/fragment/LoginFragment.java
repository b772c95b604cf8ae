/*
 * Login screen that sends the typed user name and password to a SOAP web service on a background
 * task. On success it saves the returned profile to shared preferences, downloads the user's
 * favorites page by page into the local bookmark table, and then opens the guide screen. Control
 * runs from onClick to loginApp, then myAsyncTask, getDataFromSoap, getFavorite's task, and
 * finally showMyGuide or statusInterFailed. The progress dialog, arr_user and response are fields
 * shared across these steps and both background threads. byWidget must run before setEvent and
 * chkLangApp, because both use the views it looks up.
 */
package com.solralio.cmlumobile.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.ForgotPasswordActivity;
import com.solralio.cmlumobile.activity.MyGuideActivity;
import com.solralio.cmlumobile.activity.RegisterActivity;
import com.solralio.cmlumobile.model.CurrentLocation;
import com.solralio.cmlumobile.model.Model_CMUL_App;
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.User;
import com.solralio.cmlumobile.model.myDBClass;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
 * A class Login Application
 */
public class LoginFragment extends Fragment implements OnClickListener {


    private String nameSpace = "http://www.cityguide.example/webservice2appbeta/sipaServer.php#";
    private String url = "https://www.cityguide.example/webservice2appbeta/sipaServer.php?wsdl";
    private String methodName = "authenJoomla";
    /**
     * nameSpace already ends in "#", so this yields "...sipaServer.php#/authenJoomla"; it is
     * computed once at field initialisation, so later changes to methodName would not reach it.
     */
    private String soapAction = nameSpace + "/" + methodName;

    /**
     * Raw JSON text of the latest SOAP reply, written from the background thread of both the login
     * task and the favorites task.
     */
    private String response;

    SharedPreferenceApp sharedPreferenceApp;
    /**
     * Created in myAsyncTask.onPreExecute; statusLoginFailed, statusInterFailed and showMyGuide
     * dismiss it, so they rely on a login task having started first.
     */
    private ProgressDialog dialog;
    private String strLang;
    private Button img_btn_forgot, btn_signup;

    private CurrentLocation currentLocation;


    private myDBClass dbClass;


    SoapObject request, resual;

    View rootview;
    TextView img_logo_txt_reg;
    EditText etxt_user, etxt_pass;
    private Button img_btn_reg;
    private Typeface FontFace;
    /**
     * Filled on the login task's background thread and read in its onPostExecute; it is cleared
     * before each request and receives at most one user.
     */
    List<User> arr_user;
    Intent p_page;

    CallbackManager callbackManager;
    LoginButton loginButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The Facebook SDK is initialised and its callback manager created here, before any view
        // exists; loginFB registers its callback against this manager.
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated first because byWidget looks them up from rootview, and setEvent
        // attaches listeners to the buttons byWidget found.
        rootview = inflater.inflate(R.layout.login_fragment, container, false);
        byWidget();

        setEvent();


        return rootview;
    }

    /**
     * Looks up the views, applies one font asset to all text widgets, and creates the location and
     * database helpers used later by the login and favorites tasks.
     */
    public void byWidget() {

        img_logo_txt_reg = (TextView) rootview.findViewById(R.id.img_logo_txt_reg);
        img_btn_reg = (Button) rootview.findViewById(R.id.img_btn_reg);
        btn_signup = (Button) rootview.findViewById(R.id.btn_signup);
        img_btn_forgot = (Button) rootview.findViewById(R.id.img_btn_forgot);
        etxt_user = (EditText) rootview.findViewById(R.id.etxt_user);
        etxt_pass = (EditText) rootview.findViewById(R.id.etxt_pass);

        arr_user = new ArrayList<User>();


        FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
        img_logo_txt_reg.setTypeface(FontFace);

        img_btn_reg.setTypeface(FontFace);
        btn_signup.setTypeface(FontFace);
        etxt_user.setTypeface(FontFace);
        etxt_pass.setTypeface(FontFace);
        img_btn_forgot.setTypeface(FontFace);
        etxt_user.setTypeface(FontFace);
        etxt_pass.setTypeface(FontFace);

        // Read inside the login task's background thread to stamp the device's latitude and
        // longitude onto the returned user.
        currentLocation = new CurrentLocation(getActivity());
        dbClass = new myDBClass(getActivity());


    }


    /**
     * Picks texts from the "langApp" preference: exactly "TH" selects Thai, and any other stored
     * value selects English.
     */
    private void chkLangApp() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        strLang = sharedPreferenceApp.getDataLang();

        if (strLang.equals("TH")) {
            langTh();
        } else {
            langEn();
        }
    }

    private void langTh() {

        img_logo_txt_reg.setText(getResources().getString(R.string.txt_login_th));
        etxt_user.setHint(getResources().getString(R.string.txt_user_th));
        etxt_pass.setHint(getResources().getString(R.string.txt_pass_th));
        btn_signup.setText(getResources().getString(R.string.txt_sign_th));
        img_btn_forgot.setText(getResources().getString(R.string.txt_forgot_th));
        img_btn_reg.setText(getResources().getString(R.string.txt_reg_th));
    }


    private void langEn() {

        img_logo_txt_reg.setText(getResources().getString(R.string.txt_login_en));
        etxt_user.setHint(getResources().getString(R.string.txt_user_en));
        etxt_pass.setHint(getResources().getString(R.string.txt_pass_en));
        btn_signup.setText(getResources().getString(R.string.txt_login_en));
        img_btn_forgot.setText(getResources().getString(R.string.txt_forgot_en));
        img_btn_reg.setText(getResources().getString(R.string.txt_reg_en));
    }


    /**
     * Only these three buttons use this fragment as their listener; onClick tells them apart by
     * view id.
     */
    public void setEvent() {
        img_btn_reg.setOnClickListener(this);
        btn_signup.setOnClickListener(this);
        img_btn_forgot.setOnClickListener(this);

    }


    @Override
    public void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(getActivity());  //pause fb app
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getActivity());  //resume fb app
        Model_CMUL_App.getInstance().trackScreenView("Login Android");
        // Runs on every resume, so the displayed texts follow the current language setting each
        // time the screen comes back.
        this.chkLangApp();
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id: sign-up starts a login with the current field texts, while the
        // other two buttons open the forgot-password or register screens.
        switch (v.getId()) {

            case R.id.btn_signup:

                loginApp(getUser(), getPass());
                break;
            case R.id.img_btn_forgot:
                forgotPassword();
                break;
            case R.id.img_btn_reg:
                register();
                break;
        }
    }

    private String getUser() {

        return etxt_user.getText().toString();
    }

    private String getPass() {
        return etxt_pass.getText().toString();
    }

    /**
     * Blank checks use trim, so a field holding only spaces counts as empty, but the untrimmed
     * text is what gets sent. For example, "  bob " passes the check and goes to the server with
     * its spaces. The user name is checked first, so when both fields are empty focus lands on the
     * user field.
     */
    private void loginApp(String _user, String _pass) {
        if ((_user.trim().length() == 0)) {
            etxt_user.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the keyboard without forcing it, pointing the user at the
            // empty field instead of sending a request.
            imm.showSoftInput(etxt_user, InputMethodManager.SHOW_IMPLICIT);
        } else if (_pass.trim().length() == 0) {
            etxt_pass.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etxt_pass, InputMethodManager.SHOW_IMPLICIT);
        } else {
            myAsyncTask myRequest = new myAsyncTask();
            myRequest.execute(_user, _pass);
        }
    }

    private void loginFB() {
        // Requests the user_friends permission and registers a callback on callbackManager; the
        // success path only logs the result, and cancel and error do nothing.
        loginButton.setReadPermissions("user_friends");
        // If using in a fragment
        loginButton.setFragment(this);
        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i("chk Face:", loginResult.toString());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }


        });
    }

    /**
     * When User wants to register
     */
    private void register() {
        p_page = new Intent(getActivity(), RegisterActivity.class);
        startActivity(p_page);
    }

    /**
     * When User wants to reset password because of forgotten it.
     */
    private void forgotPassword() {
        Intent p_page = new Intent(getActivity(), ForgotPasswordActivity.class);
        startActivity(p_page);
    }

    /**
     * When Login Failed
     */
    private void statusLoginFailed() {
        Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.status_login_en), Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }

    /**
     * When the login request fails.
     */
    private void statusInterFailed() {
        Toast.makeText(getActivity().getApplicationContext(), "Try Again.", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }

    /**
     * Save user profile to share preference
     *
     * @param arr_user : set user josn to sharePreference
     */
    private void getDataFromSoap(List<User> arr_user) {
        // Only the first user is used; the sole caller invokes this only when the list is
        // non-empty.
        User user = arr_user.get(0);

        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        // Latitude and longitude are stored as strings; the favorites download starts only when
        // the preference write reports success.
        boolean saved = sharedPreferenceApp.setDataUser(user.getId(), user.getName(), user.getUserName(), user.getEmail(),
                user.getImage(), String.valueOf(user.getLat()), String.valueOf(user.getLng()), user.getStatus());
        if (saved) {
            getFavorite(user.getId());
        }

    }

    private void showMyGuide() {
        // Dismisses the dialog and pops the current screen with onBackPressed before starting the
        // guide activity.
        dialog.dismiss();
        getActivity().onBackPressed();
        Intent p_page = new Intent(getActivity(), MyGuideActivity.class);
        startActivity(p_page);
    }

    /**
     * Download Favorite from server
     *
     * @param user_id : userID from user profile
     */

    private boolean getFavorite(final String user_id) {

        // Existing bookmarks are wiped on the main thread before the download starts, so the table
        // then holds only what the server returns for this user.
        dbClass.deleteAllBookmark();

        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");

        new AsyncTask<String, Integer, Boolean>() {

            // Type code stored per bookmark: "place" becomes 1, "routing" becomes 2, and any other
            // type becomes 3.
            String txt_type = "";
            private String nameSpace = "http://www.cityguide.example/webservice2appbeta/sipaServer.php#";
            private String url = "https://www.cityguide.example/webservice2appbeta/sipaServer.php?wsdl";
            private String methodgetFavorite = "getMyFavorites2";
            private String soapActiongetGetFavorite = nameSpace + "/" + methodgetFavorite;


            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(Boolean s) {
                super.onPostExecute(s);
                // true means every requested page was read until the server stopped reporting
                // status "1"; false means a parse or network error ended the download.
                if (s) {
                    showMyGuide();
                    Log.i("chk getFavorite", "YESSSSS");
                } else {
                    statusInterFailed();
                    Log.i("chk getFavorite", "Noooooooooo");
                }
            }

            @Override
            protected Boolean doInBackground(String... params) {
                int page = 1;

                // Fetch favorites page by page until the server reports no more data; any error
                // ends the download as failed
                while (true) {

                    try {
                        SoapObject request = new SoapObject(nameSpace, methodgetFavorite);
                        request.addProperty("userid", params[0]);
                        request.addProperty("page", page);

                        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                        envelope.setOutputSoapObject(request);
                        HttpTransportSE httpTransport = new HttpTransportSE(url);
                        httpTransport.call(soapActiongetGetFavorite, envelope);
                        SoapObject result = (SoapObject) envelope.bodyIn;
                        response = result.getProperty(0).toString();
                        Log.i("Chk Favorite", response + "");

                        JSONObject jsonObj = new JSONObject(response);
                        // Status is compared as the string "1"; any other value, including a
                        // missing array on a later page, ends the loop normally.
                        if (jsonObj.getString("status").equals("1")) {
                            JSONArray feeds = jsonObj.getJSONArray("getMyFavorites");
                            for (int i = 0; i < feeds.length(); i++) {
                                JSONObject c = feeds.getJSONObject(i);
                                if (c.getString("type").equals("place")) {
                                    txt_type = "1";

                                } else if (c.getString("type").equals("routing")) {

                                    txt_type = "2";
                                } else {

                                    txt_type = "3";
                                }

                                // Each favorite is stored with its id, the user id passed to
                                // execute, and the type code; rows already inserted from earlier
                                // pages stay even if a later page fails.
                                dbClass.insertBookMark(c.getString("id"), params[0], txt_type);


                            }


                        } else {

                            break;
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                        Log.i("Chk Xmll", e.getMessage() + "");
                        return false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.i("Chk Json", e.getMessage() + "");
                        return false;
                    } catch (HttpResponseException e) {
                        e.printStackTrace();
                        Log.i("Chk Http", e.getMessage() + "");
                        return false;
                    } catch (EOFException e) {
                        e.printStackTrace();
                        Log.i("Chk EOF", e.getMessage() + "");
                        return false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.i("Chk IO", e.getMessage() + "");
                        return false;
                    }
                    // Example: pages 1 and 2 answer status "1" and page 3 does not, so two pages
                    // of bookmarks are saved and true is returned.
                    page++;
                }

                return true;
            }


        }.execute(user_id);
        // Returns before the download finishes; the real outcome arrives only through the task's
        // onPostExecute.
        return false;
    }


    /**
     * Runs the authenJoomla call off the main thread and records an outcome in status: the
     * server's own status on a reply, 2 for I/O and EOF errors, and 3 for HTTP, XML, JSON and
     * null-reply errors.
     */
    private class myAsyncTask extends AsyncTask<String, Void, Void> {
        int status;



        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Checked in order, so 0 (server rejection, also the default) wins first. Any other
            // status leads to saving the user only if one was parsed; for example, status 1 with a
            // user array goes on to getDataFromSoap.
            if (status == 0) {
                statusLoginFailed();

            } else if (status == 2) {
                // Connection problem: the login failed
                statusInterFailed();
            } else if (status == 3) {
                statusInterFailed();
            } else if (!arr_user.isEmpty()) {
                getDataFromSoap(arr_user);
            }

        }

        @Override
        protected void onPreExecute() {
            // Non-cancelable so the dialog stays up until a result handler dismisses it.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.status_loading_en));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                SoapObject request = new SoapObject(nameSpace, methodName);
                request.addProperty("user", params[0]);
                request.addProperty("password", params[1]);


                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                HttpTransportSE httpTransport = new HttpTransportSE(url);
                // Cleared before the call so a user from an earlier attempt is not reused when
                // this one fails.
                arr_user.clear();

                httpTransport.call(soapAction, envelope);
                SoapObject result = (SoapObject) envelope.bodyIn;
                response = result.getProperty(0).toString();
                JSONObject jsonObj = new JSONObject(response);

                // A non-zero server status is taken as success and the first entry of the "user"
                // array is read; location comes from the device, not the server.
                if (jsonObj.getInt("status") != 0) {
                    JSONArray feeds = jsonObj.getJSONArray("user");
                    JSONObject c = feeds.getJSONObject(0);
                    User user = new User();
                    user.setId(c.getString("id"));
                    user.setName(c.getString("name"));
                    user.setUsername(c.getString("username"));
                    user.setEmail(c.getString("email"));
                    user.setImage(c.getString("image"));
                    user.setLat(currentLocation.getLat());
                    user.setLng(currentLocation.getLng());
                    user.setStatus(jsonObj.getInt("status"));
                    arr_user.add(user);
                    status = jsonObj.getInt("status");
                } else {
                    status = jsonObj.getInt("status");
                }


                Log.i("Chk Data:", response);
            } catch (HttpResponseException e) {
                e.printStackTrace();
                status = 3;
            } catch (NullPointerException e) {
                e.printStackTrace();
                status = 3;
            } catch (EOFException e) {
                // EOFException is a subclass of IOException, so it must be caught first; both map
                // to the same connection status 2.
                e.printStackTrace();
                status = 2;
            } catch (IOException e) {
                e.printStackTrace();
                status = 2;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                status = 3;
            } catch (JSONException e) {
                e.printStackTrace();
                status = 3;
            }
            return null;
        }
    }
}
