// Stand-in for the ksoap2-android SOAP client (org.ksoap2), which no registry serves. It is a real
// SOAP 1.1 client over HttpURLConnection with the members the app calls.
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public final int version;

    /** The response body: a SoapObject, or a SoapFault when the server answered with a fault. */
    public Object bodyIn;

    /** The request body. */
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
