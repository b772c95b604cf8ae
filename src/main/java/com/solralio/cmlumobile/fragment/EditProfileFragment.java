/*
 * Lets the signed-in user edit their profile. It fills the form from the first user stored in the
 * "user_profile" preferences and sets the labels from the "langApp" preference, checking that
 * preference again on each resume. Choosing a camera or gallery image shows it in a circle and
 * uploads it at once by an async HTTP post. The file name the server returns replaces the picker
 * label's text, and the send button later reads that text back as the filename. Send checks the
 * fields, then a DownloadData task makes a SOAP editProfile call off the main thread. On status 1
 * it saves the profile back to preferences and finishes the host activity.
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
import android.text.Editable;
import android.text.TextWatcher;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.ActivityResultBus;
import com.solralio.cmlumobile.activity.ActivityResultEvent;
import com.solralio.cmlumobile.model.CircleTransform;
import com.solralio.cmlumobile.model.ConnectInternet;
import com.solralio.cmlumobile.model.CurrentLocation;
import com.solralio.cmlumobile.model.Model_CMUL_App;
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the click listener for the image-picker label and the send and cancel buttons, telling
 * them apart by view id in onClick.
 */
public class EditProfileFragment extends Fragment implements View.OnClickListener {

    private Typeface FontFace;
    private Bitmap bitmap;
    TextView img_logo_txt_reg;
    private ImageView img_profile;
    EditText etxt_name,etxt_email;
    EditText etxt_user;
    private EditText etxt_pass_again,etxt_pass_cur,etxt_pass_new;
    TextView btn_select_image;
    Button btn_send,btn_cancel;

    private ProgressDialog dialog;

    private String nameSpace = "http://www.cityguide.example/webservice2appbeta/sipaServer.php#";
    private String url = "https://www.cityguide.example/webservice2appbeta/sipaServer.php?wsdl";
    private String methodName = "editProfile";
    /**
     * The SOAP action is the namespace followed by "/" and the method name, so it changes if
     * either field changes.
     */
    private String soapAction = nameSpace + "/" + methodName;
    /**
     * Holds the last raw SOAP reply string; it is written on the AsyncTask's worker thread.
     */
    private String response;
    private CurrentLocation currentLocation;

    /**
     * strLang is the language last applied to the views; storedLang is the value read again on
     * resume and compared with it.
     */
    private String strLang, storedLang;
    SharedPreferenceApp sharedPreferenceApp;

    /**
     * id_user comes from the stored profile in setDataUser and is sent as the userId of the SOAP
     * request.
     */
    private String id_user, filename, fileName;
    View rootview;
    private Intent p_page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on StrictMode's default detection for the whole process, with violations logged.
        StrictMode.enableDefaults();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.edit_fragment, container, false);
        // byWidget must run first, because chkLangApp and setOnclick (which also fills the fields)
        // use the views it looks up.
        byWidget();
        chkLangApp();
        setOnclick();
        return rootview;
    }


    /**
     * Looks up the views, applies the bundled font to each text view, and creates the
     * CurrentLocation that DownloadData later reads for latitude and longitude.
     */
    private void byWidget() {

        img_logo_txt_reg = (TextView) rootview.findViewById(R.id.img_logo_txt_reg);

        img_profile = (ImageView) rootview.findViewById(R.id.img_profile);

        etxt_name = (EditText) rootview.findViewById(R.id.etxt_name);
        etxt_email = (EditText) rootview.findViewById(R.id.etxt_email);
        etxt_pass_cur = (EditText) rootview.findViewById(R.id.etxt_pass_cur);
        etxt_pass_new = (EditText) rootview.findViewById(R.id.etxt_pass_new);
        etxt_pass_again = (EditText) rootview.findViewById(R.id.etxt_pass_again);

        btn_select_image = (TextView) rootview.findViewById(R.id.btn_select_image);

        btn_send = (Button) rootview.findViewById(R.id.btn_send);
        btn_cancel = (Button) rootview.findViewById(R.id.btn_cancel);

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
        currentLocation = new CurrentLocation(getActivity());
    }

    /**
     * Reads the stored language again and relabels only when it differs from strLang. strLang must
     * already be set by chkLangApp, which onCreateView does.
     */
    private void chkLangChanged() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");

        storedLang = sharedPreferenceApp.getDataLang();
        if (!storedLang.equals(strLang)) {
            chkLangApp();
        }
    }

    /**
     * Only the value "TH" selects Thai; any other stored value falls back to English.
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

    @Override
    public void onResume() {
        super.onResume();

        // Covers a language change made on another screen while this fragment was in the
        // background.
        chkLangChanged();
        Model_CMUL_App.getInstance().trackScreenView("EditProfile Android");
    }

    /**
     * Only the name and email hints and the three button texts are switched; the password fields
     * and the title keep their values.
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

    private void setOnclick() {
        btn_select_image.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // The watcher only logs each change to the confirm-password field; the actual match check
        // happens in onClick.
        etxt_pass_again.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                Log.i("afterTextChanged", "" + s);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        // Called here so the form is filled once each time the view is created, after the
        // listeners are attached.
        setDataUser();
    }

    /**
     * Expects at least one stored user and uses only the first entry of the list.
     */
    private void setDataUser() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        List<User> user = sharedPreferenceApp.getUserData();

        User uList = user.get(0);
        id_user = uList.getId();
        // Loads the stored image URL as a circle; the same circle drawable is shown while loading
        // and on error.
        Glide.with(getActivity()).load(uList.getImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleTransform(getActivity()))
                .placeholder(R.drawable.circle)
                .error(R.drawable.circle).
                into(img_profile);

        // The user name goes into the title view, and onClick reads it back from there as the
        // userName parameter.
        img_logo_txt_reg.setText(uList.getUserName());
        etxt_name.setText(uList.getName());
        etxt_email.setText(uList.getEmail());
    }

    /**
     * The argument order must match the indexes read in doInBackground: 0 id, 1 userName, 2 name,
     * 3 current password, 4 new password, 5 email, 6 filename.
     */
    private void ConnectSoap(String id_user, String userName, String name, String password, String newPassword, String email, String filename) {
        DownloadData myRequest = new DownloadData();
        myRequest.execute(id_user, userName, name, password, newPassword, email, filename);

    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm;
        switch (v.getId())
        {
            case R.id.btn_select_image:
                getImageFile();


                break;
            case R.id.btn_send:
                ConnectInternet connectInternet = new ConnectInternet(getActivity());

                // The connection is checked before any validation, so when offline only the
                // connection toast is shown.
                if (connectInternet.isOnline()) {
                    // Fields are checked in the order name, email, current password. The first
                    // blank one (after trimming) gets focus and the soft keyboard, and nothing is
                    // sent.
                    if (etxt_name.getText().toString().trim().length() == 0) {
                        etxt_name.requestFocus();
                        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(etxt_name, InputMethodManager.SHOW_IMPLICIT);

                    } else if (etxt_email.getText().toString().trim().length() == 0) {
                        etxt_email.requestFocus();
                        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(etxt_email, InputMethodManager.SHOW_IMPLICIT);
                    } else if (etxt_pass_cur.getText().toString().trim().length() == 0) {
                        etxt_pass_cur.requestFocus();
                        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(etxt_pass_cur, InputMethodManager.SHOW_IMPLICIT);
                    } else if (!etxt_pass_new.getText().toString().trim().equals(etxt_pass_again.getText().toString().trim())) {
                        Toast.makeText(getActivity(), "รหัสผ่านไม่ตรงกัน", Toast.LENGTH_SHORT).show();

                    } else {
                        String txt_passNew, txt_img_url;

                        // A blank new password is sent as ""; otherwise the trimmed value is sent,
                        // so "  abc " becomes "abc".
                        if (etxt_pass_new.getText().toString().trim().length() == 0) {
                            txt_passNew = "";
                        } else {
                            txt_passNew = etxt_pass_new.getText().toString().trim();
                        }

                        // The button still shows its label when no image was uploaded
                        if (btn_select_image.getText().toString().trim().equals("Brows images :")||btn_select_image.getText().toString().trim().equals("เลือกรูปภาพ :")) {
                            txt_img_url="";
                        }else{
                            txt_img_url=btn_select_image.getText().toString();
                        }

                        // Name, current password and email are passed as typed, not trimmed, even
                        // though they were trimmed for validation.
                        ConnectSoap(id_user, img_logo_txt_reg.getText().toString(), etxt_name.getText().toString(), etxt_pass_cur.getText().toString(), txt_passNew, etxt_email.getText().toString(), txt_img_url);
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.connection_error_dialog), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_cancel:
                // Cancel hands control to the activity's back handling instead of leaving the
                // fragment itself.
                getActivity().onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Returns the server's status code, or 0 when an exception is caught. onPreExecute and
     * onPostExecute run on the main thread and doInBackground on a worker. The progress dialog
     * lives in the fragment's dialog field.
     */
    public class DownloadData extends AsyncTask<String, Void, Integer> {

        // The app's context, which stays when the screen is left while the request runs
        private Context appContext;

        //1
        @Override
        protected void onPreExecute() {
            appContext = getActivity().getApplicationContext();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.status_loading_en));
            // The dialog cannot be cancelled, so it blocks the form until onPostExecute runs.
            dialog.setCancelable(false);
            dialog.show();
        }

        //3
        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);
            // The screen was left while the request ran
            if (getActivity() == null) {
                return;
            }
            // Status 1 finishes the whole host activity. Any other value, including 0 from a
            // caught exception, shows the retry toast and leaves the form open.
            if (status==1){
                Toast.makeText(getActivity(),"Success.",Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }else{
                Toast.makeText(getActivity(),"Please try again.",Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        }

        //2
        @Override
        protected Integer doInBackground(String... params) {

            // Logs id, userName, name, email and filename; indexes 3 and 4, the passwords, are
            // left out.
            Log.i("Chk data send", params[0] + "  " + params[1] + "  " + params[2] + "  " + params[5] + "  " + params[6]);

            // The property names must match what the server's editProfile method expects; the
            // values are the positional arguments from ConnectSoap.
            SoapObject request = new SoapObject(nameSpace, methodName);

            request.addProperty("userId", params[0]);
            request.addProperty("userName", params[1]);
            request.addProperty("name", params[2]);
            request.addProperty("password", params[3]);
            request.addProperty("new_password", params[4]);
            request.addProperty("email", params[5]);
            request.addProperty("filename", params[6]);

            try {

                // Builds a SOAP 1.1 envelope; call blocks this worker thread until the reply or an
                // exception.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                HttpTransportSE httpTransport = new HttpTransportSE(url);
                httpTransport.call(soapAction, envelope);
                // The first property of the reply body is read as a JSON string holding an int
                // "status" and, on success, an "image" value.
                SoapObject result = (SoapObject) envelope.bodyIn;

                Log.i("Chk Result", result.toString());
                response = result.getProperty(0).toString();

                Log.i("Chk Data:", response);
                JSONObject json = new JSONObject(response);
                if (json.getInt("status")==1) {
                    // appContext is used because the fragment may already be detached by the time
                    // the reply arrives.
                    sharedPreferenceApp = new SharedPreferenceApp(appContext, "user_profile");
                    // params[2] (name) is passed before params[1] (userName), the reverse of the
                    // request order. The latitude and longitude are turned into strings by joining
                    // them with "".
                    sharedPreferenceApp.setDataUser(
                                    params[0],
                                    params[2],
                                    params[1],
                                    params[5],
                            json.getString("image"),
                                    ""+currentLocation.getLat(),
                                    ""+currentLocation.getLng(),
                            1);

                }
                // The status is returned as sent, so a value other than 0 or 1 is also treated as
                // failure in onPostExecute.
                return json.getInt("status");


            } catch (HttpResponseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return 0;
        }

    }

    /*======================== get Camera & Gallery Image ===========================*/
    private final int RESPONSE_OK = 200;
    /**
     * The two request codes keep gallery and camera results apart in onActivityResult.
     */
    private final int IMAGE_PICKER_REQUEST = 1;
    private static final int CAMERA_REQUEST = 1888;

    /**
     * Shows a three-option chooser; the tapped option is matched by its text, not by its index.
     */
    private void getImageFile() {
        Log.i("Chk Image Name:", "xxxxxxxxxx");
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // No output URI is given, so the camera app returns only a small bitmap in the
                    // "data" extra.
                    startActivityForResult(camera, CAMERA_REQUEST);

                } else if (options[item].equals("Choose from Gallery")) {
                    // Picks from external storage images; the result is a content URI that
                    // onActivityResult turns into a file path.
                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI), IMAGE_PICKER_REQUEST);

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Set in onActivityResult and checked by uploadImage before any upload starts.
     */
    private String imgPath, imgName;

    /**
     * Handles only a successful gallery or camera result; other request codes and cancelled
     * results are ignored. It is also reached through the bus subscriber below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == IMAGE_PICKER_REQUEST && resultCode == Activity.RESULT_OK) {
            // The content URI is turned into a file path, and the name is the last path segment.
            imgPath = getRealPathFromURI(data.getData());
            imgName = getStringNameFromRealPath(imgPath);
            Log.i("Chk Image Gallery:", imgName + "  +> " + imgPath);
            // The local file is previewed at once, before the upload result is known.
            Glide.with(this.getActivity()).load(imgPath)
                    .transform(new CircleTransform(getActivity()))
                    .placeholder(R.drawable.circle)
                    .error(R.drawable.circle).
                    into(img_profile);
            /*===== upload ====*/
            File myFile = new File(imgPath);

            // If the file is missing, params.put throws FileNotFoundException and no upload is
            // started.
            try {
                params.put("myImage", myFile);
                uploadImage();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            /*===============*/
        }

        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            // This is the thumbnail bitmap the camera returns when no output URI was given.
            Bitmap photo = (Bitmap) data.getExtras().get("data");

            // The bitmap is saved to the media store to get a content URI, then turned into a file
            // path, so both branches upload a real file the same way.
            Uri tempUri = getImageUri(getActivity().getApplicationContext(), photo);

            File finalFile = new File(getRealPathFromURI(tempUri));

            imgPath = finalFile.toString();

            imgName = getStringNameFromRealPath(imgPath);

            Glide.with(this.getActivity()).load(imgPath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransform(getActivity()))
                    .placeholder(R.drawable.circle)
                    .error(R.drawable.circle).
                    into(img_profile);

        /*===== upload ====*/
            File myFile = new File(imgPath);

            try {
                params.put("myImage", myFile);
                uploadImage();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            /*===============*/

            Log.i("Chk Image Camera:", imgName + " =>  " + imgPath);

        }

    }

    /**
     * Saves the bitmap to the media store under the title "Title" and returns the URI string it
     * reports, parsed into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Queries the content URI, moves to the first row and returns its DATA column, the file path.
     * It expects the query to return at least one row.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    /**
     * For example, "/storage/dcim/pic.jpg" gives "pic.jpg". A path with no slash, or whose only
     * slash is at index 0 such as "/a.jpg", is returned unchanged.
     */
    private String getStringNameFromRealPath(String path) {
         return ((path.lastIndexOf('/')) > 0) ? path.substring(path.lastIndexOf('/') + 1) : path;
    }

    /*=============== upload image ==================*/
    String encodedString;
    /**
     * Shared upload parameters; the file goes in under the key "myImage" before each upload.
     */
    RequestParams params = new RequestParams();
    private String imagepath = null;
    private ProgressDialog prgDialog;
    private String upLoadServerUri = null;
    private int serverResponseCode = 0;

    /**
     * Uploads only when imgPath is non-empty. A new non-cancellable progress dialog is created on
     * every call.
     */
    public void uploadImage() {
        // Initialize Progress Dialog properties
        prgDialog = new ProgressDialog(getActivity());
        prgDialog.setCancelable(false);

        if (imgPath!=null && !imgPath.isEmpty()) {
            prgDialog.setMessage("Converting Image to Binary Data");
            prgDialog.show();
            // Trigger Image upload
            triggerImageUpload();
        } else {
            Toast.makeText(getActivity(),
                    "You must select image from gallery before you try to upload",
                    Toast.LENGTH_LONG).show();
        }
    }


    public void triggerImageUpload() {
        makeHTTPCall();
    }

    /**
     * Posts params as a multipart request. Its callbacks update the label and dialog directly, so
     * the handler is created here on the main thread.
     */
    public void makeHTTPCall() {
        prgDialog.setMessage("Loading...");
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://203.0.113.10/webservice2appbeta/uploadImage.php",
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject timeline) {
                        try {

                            // The server replies with the stored file name under "myImage".
                            // Putting it into the label is how onClick later learns which file to
                            // send.
                            String myImage = timeline.getString("myImage");
                            Log.i("Chk Res Img", myImage);
                            btn_select_image.setText(timeline.getString("myImage"));
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        // The dialog is hidden here rather than dismissed; onDestroy dismisses it.
                        prgDialog.hide();
                    }

                    // When the response returned by REST has Http
                    // response code other than '200' such as '404',
                    // '500' or '403' etc
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);

                        Log.i("Chk img", responseString);
                        // Clearing the label makes onClick send an empty filename, so the profile
                        // is saved without a new image.
                        btn_select_image.setText("");
                        prgDialog.hide();

                        // Only 404 and 500 get a toast; any other status just clears the label and
                        // hides the dialog.
                        if (statusCode == 404) {
                            Toast.makeText(getActivity(), "Requested resource not found",
                                    Toast.LENGTH_LONG).show();
                        } else if (statusCode == 500) {
                            Toast.makeText(getActivity(),
                                    "Something went wrong at server end",
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    // A network error or timeout, with no response to read
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        // This overload has no response text. It clears the label and hides the
                        // dialog with no toast.
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        btn_select_image.setText("");
                        prgDialog.hide();
                    }

                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // prgDialog stays null until the first upload, so the check is needed.
        if (prgDialog != null) {
            prgDialog.dismiss();
        }
    }

    /*======================= Subscribe get activity result =======================*/
    private Object mActivityResultSubscriber = new Object() {
        public void onActivityResultReceived(final ActivityResultEvent event) {
            final int requestCode = event.getRequestCode();
            final int resultCode = event.getResultCode();
            final Intent data = event.getData();

            onActivityResult(requestCode, resultCode,data);
        }
    };
    /*============================================*/

    @Override
    public void onStart() {
        super.onStart();
        /*====== subscribe on activity result ====*/
        ActivityResultBus.getInstance().register(mActivityResultSubscriber);
        /*====================*/
    }

    @Override
    public void onStop() {
        super.onStop();
        /*==== unsubscribe on activity result =====*/
        ActivityResultBus.getInstance().unregister(mActivityResultSubscriber);
        /*===================*/
    }
}
