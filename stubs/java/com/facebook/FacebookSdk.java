// Plain stand-in for the Facebook Android SDK (com.facebook), a sign-in service that is not
// rebuilt here: nothing signs in.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
