// Plain stand-in for the Google Maps Android API (com.google.android.gms.maps), which no registry
// serves and which needs Google Play services.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
