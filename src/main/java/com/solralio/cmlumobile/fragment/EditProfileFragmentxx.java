/*
 * Lets a signed-in user edit their profile. onCreateView binds the widgets, applies the font and
 * language, and fills the form from the first user stored in the "user_profile" preferences. A
 * photo can be taken or picked. onActivityResult records its file path in fileName; it is reached
 * directly or through the ActivityResultBus subscriber registered between onStart and onStop. Send
 * checks that name, email and username are filled, then hands the form values and current location
 * to the DownloadData task. That task calls the editProfile SOAP operation and, once a response is
 * read, writes the values and fileName back to the same preferences.
 */
package com.solralio.cmlumobile.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.ActivityResultBus;
import com.solralio.cmlumobile.activity.ActivityResultEvent;
import com.solralio.cmlumobile.model.CircleTransform;
import com.solralio.cmlumobile.model.ConnectInternet;
import com.solralio.cmlumobile.model.CurrentLocation;
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class EditProfileFragmentxx extends Fragment implements View.OnClickListener {

    // SOAP service settings
    private String nameSpace = "http://www.service-host.example/webservice2appbeta/sipaServer.php#";
    private String url = "https://www.service-host.example/webservice2appbeta/sipaServer.php?wsdl";
    private String methodName = "editProfile";
    /**
     * Joins the namespace and the operation name with a slash, computed once when the fields are
     * initialized, so changing either field later does not change soapAction.
     */
    private String soapAction = nameSpace + "/" + methodName;
    /**
     * Holds the first property of the last SOAP response, written by DownloadData on its
     * background thread.
     */
    private String response;

    TextView img_logo_txt_reg;
    EditText etxt_name;
    EditText etxt_user;
    EditText etxt_email;
    private EditText etxt_pass_cur;
    private EditText etxt_pass_new ;
    private EditText etxt_pass_again;
    TextView btn_select_image;
    Button btn_send;
    Button btn_cancel;

    private Typeface FontFace;

    private CurrentLocation currentLocation;

    SharedPreferenceApp sharedPreferenceApp;
    private String strLang;
    /**
     * Set by setDataUser from the stored user and sent as the first request value; it is null
     * until onCreateView has run.
     */
    private String id_user;

    private ProgressDialog dialog;

    public EditProfileFragmentxx() {
    }


    View rootview;
    private ImageView img_profile;
    /**
     * Absolute path of the chosen or captured photo; null until a picker or camera result arrives,
     * and saved as the profile image path after an edit.
     */
    private String fileName;

    /**
     * Request codes that onActivityResult uses to tell a camera capture (1888) from a gallery pick
     * (1).
     */
    private static final int CAMERA_REQUEST = 1888;
    private final int RESPONSE_OK = 200;
    private final int IMAGE_PICKER_REQUEST = 1;
    private String imagepath=null;
    private String upLoadServerUri = null;
    private int serverResponseCode = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on StrictMode's default thread and VM policies, which report violations such as
        // disk or network access on the main thread.
        StrictMode.enableDefaults();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Order matters: byWidget must bind the views before chkLangApp sets their text and before
        // setOnclick, which also fills them from the stored profile.
        rootview = inflater.inflate(R.layout.edit_fragment, container, false);

        byWidget();
        chkLangApp();
        setOnclick();

        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscriber is registered only while the fragment is started, so results forwarded
        // through the bus reach onActivityResult only in that window; onStop removes it.
        ActivityResultBus.getInstance().register(mActivityResultSubscriber);
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityResultBus.getInstance().unregister(mActivityResultSubscriber);
    }

    private void byWidget() {
        img_logo_txt_reg = (TextView) rootview.findViewById(R.id.img_logo_txt_reg);
        img_profile = (ImageView) rootview.findViewById(R.id.img_profile);
        etxt_name = (EditText) rootview.findViewById(R.id.etxt_name);
        etxt_email = (EditText) rootview.findViewById(R.id.etxt_email);
        etxt_user = (EditText) rootview.findViewById(R.id.etxt_user);
        etxt_pass_cur = (EditText) rootview.findViewById(R.id.etxt_pass_cur);
        etxt_pass_new = (EditText) rootview.findViewById(R.id.etxt_pass_new);
        etxt_pass_again = (EditText) rootview.findViewById(R.id.etxt_pass_again);
        btn_select_image = (TextView) rootview.findViewById(R.id.btn_select_image);
        btn_send = (Button) rootview.findViewById(R.id.btn_send);
        btn_cancel = (Button) rootview.findViewById(R.id.btn_cancel);

        // The custom font goes on the title, name, email, password fields and the three buttons;
        // the username field keeps its default typeface.
        FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
        img_logo_txt_reg.setTypeface(FontFace);
        etxt_name.setTypeface(FontFace);
        etxt_email.setTypeface(FontFace);
        etxt_pass_cur.setTypeface(FontFace);
        etxt_pass_new.setTypeface(FontFace);
        etxt_pass_again.setTypeface(FontFace);
        btn_select_image.setTypeface(FontFace);
        btn_send.setTypeface(FontFace);
        btn_cancel.setTypeface(FontFace);

        // Created once here; its latitude and longitude are read only when Send is pressed.
        currentLocation = new CurrentLocation(getActivity());
    }


    private void chkLangApp() {
        // The sharedPreferenceApp field is pointed at the "langApp" store here and at
        // "user_profile" in setDataUser, so it refers to whichever store was opened last.
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        strLang = sharedPreferenceApp.getDataLang();
        // Only the exact value "TH" selects Thai; any other stored language falls through to
        // English.
        if (strLang.equals("TH")) {
            langTh();
        } else {
            langEn();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on every resume, so a language changed elsewhere is applied when the fragment
        // comes back.
        chkLangApp();

    }

    /**
     * Only the name and email hints and the three button labels are localized; the other fields
     * keep their layout text.
     */
    private void langTh() {
        etxt_name.setHint(getResources().getString(R.string.txt_editpro_name_th));
        etxt_email.setHint(getResources().getString(R.string.txt_editpro_email_th));
        btn_select_image.setText(getResources().getString(R.string.txt_editpro_brows_th));
        btn_send.setText(getResources().getString(R.string.txt_reg_send_th));
        btn_cancel.setText(getResources().getString(R.string.txt_reg_cancle_th));
    }

    private void langEn() {
        etxt_name.setHint(getResources().getString(R.string.txt_editpro_name_en));
        etxt_email.setHint(getResources().getString(R.string.txt_editpro_email_en));
        btn_select_image.setText(getResources().getString(R.string.txt_editpro_brows_en));
        btn_send.setText(getResources().getString(R.string.txt_reg_send_en));
        btn_cancel.setText(getResources().getString(R.string.txt_reg_cancle_en));
    }

    private void setOnclick () {
        btn_select_image.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        upLoadServerUri = "http://203.0.113.10/webservice2appbeta/uploadImage.php";
        // The form is filled from the stored profile only after the listeners are attached, and it
        // relies on byWidget having bound the views.
        setDataUser();
    }

    private void setDataUser() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        // Takes the first entry of the stored user list as the current user; its id becomes
        // id_user.
        User ud = (User) sharedPreferenceApp.getUserData().get(0);

        id_user = ud.getId();

        // Loads the stored image reference into the round profile view, caching source and
        // transformed results on disk and showing the circle drawable while loading or on error.
        Glide.with(getActivity())
                .load(ud.getImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleTransform(getActivity()))
                .placeholder(R.drawable.circle)
                .error(R.drawable.circle)
                .into(img_profile);

        img_logo_txt_reg.setText(ud.getUserName());
        etxt_user.setText(ud.getUserName());
        etxt_name.setText(ud.getName());
        etxt_email.setText(ud.getEmail());

    }

    /**
     * Packs the values in the order the task reads them: 0 id, 1 username, 2 current password, 3
     * new password, 4 name, 5 email, 6 latitude, 7 longitude; this differs from the order of the
     * method's parameters.
     */
    private void ConnectSoap(String _id, String _name, String _email, String _user, String _pass_cur, String _pass_new, String _lat, String _lng) {
        DownloadData myRequest = new DownloadData();
        myRequest.execute(new String[]{_id, _user, _pass_cur, _pass_new, _name, _email, _lat, _lng});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_image:
                getImageFile();
                break;
            case R.id.btn_send:
                ConnectInternet connectInternet = new ConnectInternet(getActivity());
                // Checks run only when online; otherwise a toast is shown and nothing is sent.
                if (connectInternet.isOnline()) {
                    // Name, email and username are checked in that order. The first one that is
                    // empty after trimming gets focus and the soft keyboard. The request is sent
                    // only when all three are filled; the password fields are not checked.
                    if (etxt_name.getText().toString().trim().length() == 0) {
                        etxt_name.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(etxt_name, InputMethodManager.SHOW_IMPLICIT);
                    } //E Mail
                    else if (etxt_email.getText().toString().trim().length() == 0) {
                        etxt_email.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(etxt_email, InputMethodManager.SHOW_IMPLICIT);
                    }

                    else if (etxt_user.getText().toString().trim().length()==0) {
                        etxt_user.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(etxt_user, InputMethodManager.SHOW_IMPLICIT);
                    }

                    else {
                        ConnectSoap(id_user, etxt_name.getText().toString(), etxt_email.getText().toString(),
                                etxt_user.getText().toString(), etxt_pass_cur.getText().toString(),
                                etxt_pass_new.getText().toString(), String.valueOf(currentLocation.getLat()),
                                String.valueOf(currentLocation.getLng()));

                    }

                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.connection_error_dialog), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_cancel:
                // Cancel leaves the edits unsent and delegates to the activity's back handling.
                getActivity().onBackPressed();
                break;


            default:
                break;
        }
    }


    private void getImageFile() {
        Log.i("Chk Image Name:","xxxxxxxxxx");
        final CharSequence[] options = { "Take Photo", "Choose from Gallery","Cancel" };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Options are matched by their label text, so the strings in options and these
                // comparisons must stay identical.
                if (options[item].equals("Take Photo"))
                {
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // Camera capture without an output URI; the result comes back as a small
                    // Bitmap in the "data" extra, handled under CAMERA_REQUEST.
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }
                else if (options[item].equals("Choose from Gallery"))
                {
                    startActivityForResult(
                            new Intent(Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), IMAGE_PICKER_REQUEST);



                }
                else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A gallery pick returns a content URI that getRealPathFromURI resolves to a file path,
        // stored in fileName. Both branches require RESULT_OK, so a cancelled picker or camera
        // leaves fileName unchanged.
        if (requestCode == IMAGE_PICKER_REQUEST && resultCode == Activity.RESULT_OK) {
            String filePath = getRealPathFromURI(data.getData());
            fileName = filePath;
            Log.i("Chk Image Gallery:",getStringNameFromRealPath(filePath)+ "  +> "+fileName);
        }


        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            // The captured Bitmap is inserted into the media store to get a content URI, which is
            // then resolved to a file path the same way as a gallery pick.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            Uri tempUri = getImageUri(getActivity().getApplicationContext(), photo);
            File finalFile = new File(getRealPathFromURI(tempUri));
            fileName = finalFile.toString();
            Log.i("Chk Image Camera:", getStringNameFromRealPath(fileName) + " =>  "+ finalFile);
        }

    }

    /**
     * insertImage stores the Bitmap as a new media store image titled "Title" and returns its URI
     * as a string, which is parsed back into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    /**
     * Queries every column of the URI, moves to the first row and returns its DATA column, the
     * file path the media store recorded for the image.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }
    /**
     * Returns the text after the last slash, e.g. "/storage/pics/a.jpg" gives "a.jpg"; a path with
     * no slash, or whose only slash is at index 0, is returned whole, so "/a.jpg" stays "/a.jpg".
     */
    private String getStringNameFromRealPath(String filePath) {
        String name;
        if (filePath.lastIndexOf('/') > 0) {
            name = filePath.substring(filePath.lastIndexOf('/') + 1);
        } else {
            name = filePath;
        }

        return name;
    }


    // Receives activity results forwarded through ActivityResultBus
    private Object mActivityResultSubscriber = new Object() {
        // Unpacks the forwarded event and calls onActivityResult with its request code, result
        // code and intent, so bus-delivered results follow the same path as direct ones.
        public void onActivityResultReceived(ActivityResultEvent activityResultEvent) {
            int requestCode = activityResultEvent.getRequestCode();
            int resultCode = activityResultEvent.getResultCode();
            Intent data = activityResultEvent.getData();
            onActivityResult(requestCode, resultCode, data);
        }
    };

    public class DownloadData extends AsyncTask<String, Void, Void> {


        @Override
        protected void onPreExecute() {
            // The dialog is non-cancelable and uses the English loading text whatever the app
            // language; onPostExecute dismisses it.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.status_loading_en));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialog.dismiss();
        }

        @Override
        protected Void doInBackground(String... params) {

            SoapObject request = new SoapObject(nameSpace, methodName);
            // Property which holds input parameters
            request.addProperty("userId", params[0]);
            // Only id, username, current password (sent as "password"), name and email are added
            // to the request.
            request.addProperty("userName", params[1]);
            request.addProperty("password", params[2]);
            request.addProperty("name", params[4]);
            request.addProperty("email", params[5]);

            try {

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                HttpTransportSE httpTransport = new HttpTransportSE(url);
                httpTransport.debug = true;

                // Invoke web service
                httpTransport.call(soapAction, envelope);
                // Get the response
                SoapObject result = (SoapObject) envelope.bodyIn;
                // The first property of the response body is kept in response and logged; its
                // content is not checked before the profile is saved.
                response = result.getProperty(0).toString();

                Log.i("Chk Data:", response);

                sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
                // Saves id, name, username, email, fileName, latitude and longitude back to
                // "user_profile", with a fixed last argument of 1. When any of the caught
                // exceptions is thrown this is skipped, and only the stack trace is printed.
                sharedPreferenceApp.setDataUser(params[0],params[4],params[1],params[5],fileName,params[6], params[7],1);

            } catch (HttpResponseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            // The task yields nothing, so onPostExecute only closes the dialog.
            return null;
        }
    }
}
