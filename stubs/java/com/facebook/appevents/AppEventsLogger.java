// Plain stand-in for the Facebook Android SDK (com.facebook), a sign-in service that is not
// rebuilt here: nothing signs in.
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
