// Plain stand-in for the Google Maps Android API (com.google.android.gms.maps), which no registry
// serves and which needs Google Play services. An icon, by its drawable resource.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
