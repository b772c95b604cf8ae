// Stand-in for the ksoap2-android SOAP client (org.ksoap2), which no registry serves. It is a real
// SOAP 1.1 client over HttpURLConnection with the members the app calls. Thrown for an HTTP answer other than 200.
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {

    private final int statusCode;

    public HttpResponseException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
