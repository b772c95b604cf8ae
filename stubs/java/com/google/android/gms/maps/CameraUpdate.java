// Plain stand-in for the Google Maps Android API (com.google.android.gms.maps), which no registry
// serves and which needs Google Play services. A camera move: a target and/or a zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
