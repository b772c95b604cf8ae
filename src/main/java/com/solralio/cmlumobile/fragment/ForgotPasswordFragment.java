/*
 * Sends a password-reset request for an entered email address. Send reads the email field; if it
 * is blank after trimming, a toast asks for input, otherwise a DownloadData task calls the
 * resetemail SOAP operation with that address. The task returns the response body, or null on a
 * SOAP fault or on a transport or parse error. onPostExecute then either logs the first response
 * property or shows a retry toast. onResume applies the stored language to the labels and reports
 * a screen view.
 */
package com.solralio.cmlumobile.fragment;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.model.ConnSoap;
import com.solralio.cmlumobile.model.Model_CMUL_App;
import com.solralio.cmlumobile.model.SharedPreferenceApp;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ForgotPasswordFragment extends Fragment implements View.OnClickListener {

    View rootview;
    ConnSoap connSoap;
    private ProgressDialog dialog;
    private Typeface FontFace;
    private SharedPreferenceApp sharedPreferenceApp;
    private String strLang;

    private EditText etxt_email;

    private TextView img_logo_txt_forgot;
    private Button btn_send;
    private Button btn_cancel;

    private String nameSpace = "http://www.service-host.example/webservice2appbeta/sipaServer.php#";
    private String url = "https://www.service-host.example/webservice2appbeta/sipaServer.php?wsdl";
    private String methodName = "resetemail";
    /**
     * Built from the namespace and operation name with a slash between them, once when the fields
     * are initialized.
     */
    private String soapAction = nameSpace + "/" + methodName;
    private String response;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.forgot_password_fragment, container, false);
        byWidget();
        setEvent();
        return rootview;
    }

    private void byWidget () {
        img_logo_txt_forgot = (TextView) rootview.findViewById(R.id.img_logo_txt_forgot);
        etxt_email = (EditText) rootview.findViewById(R.id.etxt_email);
        btn_send = (Button) rootview.findViewById(R.id.btn_send);
        btn_cancel = (Button) rootview.findViewById(R.id.btn_cancel);

        FontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/db_helvethaica_x.ttf");
        img_logo_txt_forgot.setTypeface(FontFace);
        etxt_email.setTypeface(FontFace);
        btn_send.setTypeface(FontFace);
        btn_cancel.setTypeface(FontFace);
    }

    private void chkLangApp() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        strLang = sharedPreferenceApp.getDataLang();
        // Only the exact value "TH" selects Thai labels; anything else gives English.
        if (strLang.equals("TH")) {
            langTh();
        } else {
            langEn();
        }
    }


    private void langTh() {
        img_logo_txt_forgot.setText(getResources().getString(R.string.txt_title_forgot_th));
        etxt_email.setHint(getResources().getString(R.string.txt_email_forgot_th));
        btn_send.setText(getResources().getString(R.string.txt_send_forgot_th));
        btn_cancel.setText(getResources().getString(R.string.txt_cancel_forgot_th));
    }

    private void langEn() {
        img_logo_txt_forgot.setText(getResources().getString(R.string.txt_title_forgot_en));
        etxt_email.setHint(getResources().getString(R.string.txt_email_forgot_en));
        btn_send.setText(getResources().getString(R.string.txt_send_forgot_en));
        btn_cancel.setText(getResources().getString(R.string.txt_cancel_forgot_en));
    }

    private void setEvent() {
        btn_send.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                sendEmailForgotPass(getEmail());
                break;
            case R.id.btn_cancel:
                getActivity().onBackPressed();
                break;

            default:
                break;
        }
    }

    private String getEmail() {
        return etxt_email.getText().toString();
    }

    private void sendEmailForgotPass(String _email) {
        // Whitespace-only input counts as empty, but the untrimmed text is what gets sent.
        if (_email.trim().length() == 0) {
            Toast.makeText( getActivity(), "Input E-mail.", Toast.LENGTH_SHORT).show();
            return;
        } else{
            new DownloadData().execute(_email);
        }
    }

    private void getDataFromSoap () {
    }

    public class DownloadData extends AsyncTask<String, Integer, SoapObject> {
        @Override
        protected void onPreExecute() {
            // The dialog is non-cancelable so the user waits for the result; onPostExecute
            // dismisses it on both outcomes.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(SoapObject s) {

            // A null result covers a SOAP fault and every caught exception, so all failures show
            // the same retry toast.
            if(s != null) {
                Log.i("Chk Email Data: ", s.getProperty(0).toString());
                getDataFromSoap();
            } else {
                Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();

        }

        @Override
        protected SoapObject doInBackground(String... params) {

            // Create SOAP request
            SoapObject request = new SoapObject(nameSpace, methodName);
            // Property which holds the sent data
            request.addProperty("email", params[0]);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(url);
            try {
                // Invoke web service
                httpTransport.call(soapAction, envelope);
                // Get the response; a SOAP fault is no response
                if (!(envelope.bodyIn instanceof SoapObject)) {
                    // Returning null here sends onPostExecute to the retry toast instead of
                    // reading properties from a fault.
                    return null;
                }
                SoapObject result = (SoapObject) envelope.bodyIn;

                response = result.getProperty(0).toString();

                Log.i("Chk Data:", response);

                // The whole body is returned so onPostExecute can read its first property on the
                // main thread.
                return result;

            } catch (HttpResponseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Labels are set here rather than in onCreateView, so a language change made elsewhere
        // shows when the fragment resumes; the views exist by then because onCreateView runs
        // first.
        chkLangApp();

        // Reports this screen to the app-wide tracker each time the fragment resumes.
        Model_CMUL_App.getInstance().trackScreenView("Forgot Password Android");
    }

}
