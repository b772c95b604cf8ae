/*
 * Wraps one SOAP 1.1 call made with ksoap2. postData must run first to build the envelope around
 * the request. resultSoap then sends that envelope to the given URL with the action and returns
 * the response body, or null if any exception occurs.
 */
package com.solralio.cmlumobile.model;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ConnSoap {
	SoapSerializationEnvelope envelope;
	HttpTransportSE transportSE;

	public ConnSoap() {

	}

	public void postData(SoapObject request) {
		envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
	}

	public SoapObject resultSoap(String url, String soapAction) {
		SoapObject result = null;
		try {
			transportSE = new HttpTransportSE(url);
			transportSE.call(soapAction, envelope);
			result = (SoapObject) envelope.bodyIn;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
