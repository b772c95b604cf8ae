// Plain stand-in for the Facebook Android SDK (com.facebook), a sign-in service that is not
// rebuilt here: nothing signs in.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
