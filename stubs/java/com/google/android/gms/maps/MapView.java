// Plain stand-in for the Google Maps Android API (com.google.android.gms.maps), which no registry
// serves and which needs Google Play services. Declared as a field type only.
package com.google.android.gms.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    public MapView(Context context) {
        super(context);
    }
}
