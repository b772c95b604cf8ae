// Plain stand-in for the Facebook Android SDK (com.facebook), a sign-in service that is not
// rebuilt here: nothing signs in.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
