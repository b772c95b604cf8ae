// Plain stand-in for the Google Maps Android API (com.google.android.gms.maps), which no registry
// serves and which needs Google Play services.
package com.google.android.gms.maps.model;

public final class Circle {

    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }
}
