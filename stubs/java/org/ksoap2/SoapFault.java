// Stand-in for the ksoap2-android SOAP client (org.ksoap2), which no registry serves. It is a real
// SOAP 1.1 client over HttpURLConnection with the members the app calls. A SOAP Fault in a response.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
