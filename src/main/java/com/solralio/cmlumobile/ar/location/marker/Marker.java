package com.solralio.cmlumobile.ar.location.marker;

import android.graphics.Bitmap;
import android.location.Location;

import com.solralio.cmlumobile.ar.Util.MixStateInterface;
import com.solralio.cmlumobile.ar.gui.PaintScreen;
import com.solralio.cmlumobile.ar.render.Camera;

/**
 * General interface used to draw, update or generate Graphics implementation on radar marker
 */
public interface Marker extends Comparable<Marker> {

    /**
     * Update location of marker base on GPS Location
     */
    void update(Location curGPSFix);

    /**
     * Draw or update Graphics on camera screen
     */
    void calcPaint(Camera viewCam, float addX, float addY);

    /**
     * Draw marker
     */
    void draw(PaintScreen dw);

    /**
     * Event handler on marker when marker clicked
     */
    boolean fClick(float x, float y, MixStateInterface ctx);

    /**
     * Display name of the marker.
     */
    String getTitle();

    String getURL();

    double getLatitude();

    double getLongitude();

    /**
     * Raw latitude and longitude strings as received, kept apart from the parsed doubles.
     */
    String getLatituderecive();

    String getLongituderecive();

    double getDistance();

    /**
     * Lets callers refresh the distance; compareTo reads it, so re-sort after changing it.
     */
    void setDistance(double distance);

    Bitmap getImg();

    void setImg(Bitmap img);

    /**
     * Upper limit on markers of this type.
     */
    int getMaxObjects();

    /**
     * Identity key used for equals and hashCode.
     */
    String getID();

    boolean isActive();

    void setActive(boolean value);

   String getDetail();
   String getAddress();

}
