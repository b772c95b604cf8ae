/*
 * Places a geographic point of interest on an augmented-reality screen. update turns the current
 * GPS fix and the stored place into locationVector, and calcPaint offsets the marker origin and a
 * point one unit above it by that vector, moves both into camera space, projects them to the
 * screen and sets visibility from the projected depth. draw paints the subclass's image only while
 * visible. Equality and hashing rest on a composite ID string, and ordering follows distance.
 */
package com.solralio.cmlumobile.ar.location.marker;

import android.graphics.Bitmap;
import android.location.Location;

import com.solralio.cmlumobile.ar.Util.MixStateInterface;
import com.solralio.cmlumobile.ar.Util.PhysicalPlace;
import com.solralio.cmlumobile.ar.gui.PaintScreen;
import com.solralio.cmlumobile.ar.gui.ScreenLine;
import com.solralio.cmlumobile.ar.render.Camera;
import com.solralio.cmlumobile.ar.render.MixVector;

import java.net.URLDecoder;

public abstract class LocalMarker implements Marker {

   boolean isVisible;
   String title;
   String address;
   String detail;
   String latrecive;
   String lngrecive;
   double distance;
   float x, y;
   private String URL;
   private String ID;
   /**
    * Projected screen point of the marker origin; signMarker is the projection of the point one
    * unit above it, so the pair gives the marker's upward direction on screen.
    */
   MixVector cMarker = new MixVector();
   MixVector signMarker = new MixVector();
   private PhysicalPlace mGeoLoc;
   private MixVector locationVector = new MixVector();
   private MixVector origin = new MixVector(0, 0, 0);
   private MixVector upV = new MixVector(0, 1, 0);
   private ScreenLine pPt = new ScreenLine();
   private boolean active = false;

   LocalMarker(String id, String name, double latitude, double longitude, double distance, String address, String detail,
         String link, Bitmap bitmap, String latrecive, String lngrecive) {

      this.title = name;
      this.mGeoLoc = new PhysicalPlace(latitude, longitude, 0);
      this.address = address;
      this.detail = detail;
      this.latrecive = latrecive;
      this.lngrecive = lngrecive;
      this.distance = distance;

      // A null or empty link leaves URL null; other links are decoded with the platform default
      // charset.
      if (link != null && link.length() > 0) {
         this.URL = URLDecoder.decode(link);
      }

      // Equality and hashing use this string; id "7" with name "Cafe" gives "7##0##Cafe".
      ID = id + "##" + "0" + "##" + name;

      // Runs the subclass's setImg before the subclass constructor body.
      setImg(bitmap);

   }

   @Override
   public String getTitle() {
      return title;
   }

   @Override
   public String getURL() {
      return URL;
   }

   @Override
   public double getLatitude() {
      return this.mGeoLoc.getLatitude();
   }

   @Override
   public double getLongitude() {
      return this.mGeoLoc.getLongitude();
   }

   @Override
   public String getLatituderecive() {
      return this.latrecive;
   }

   @Override
   public String getLongituderecive() {
      return this.lngrecive;
   }

   /**
    * Both points are offset by locationVector, shifted so the camera sits at (0, 0, 0), rotated by
    * the camera transform and projected with the given screen offsets, overwriting cMarker and
    * signMarker. It relies on the vector the latest update call wrote.
    */
   private void cCMarker(MixVector originalPoint, Camera viewCam, float addX, float addY) {
      final MixVector tmpa = new MixVector(originalPoint);
      final MixVector tmpc = new MixVector(upV);
      tmpa.add(locationVector);
      tmpc.add(locationVector);
      // - Camera coordinates (0, 0, 0)
      tmpa.sub(viewCam.lco);
      tmpc.sub(viewCam.lco);
      // - Rotate matrix
      tmpa.prod(viewCam.transform);
      tmpc.prod(viewCam.transform);

      final MixVector tmpb = new MixVector();
      final MixVector tmpd = new MixVector();
      // Matrix projection
      viewCam.projectPoint(tmpa, tmpb, addX, addY);
      cMarker.set(tmpb);
      viewCam.projectPoint(tmpc, tmpd, addX, addY);
      signMarker.set(tmpd);
   }

   private void calcV() {
      // Visible only when the projected depth is below -1: a z of -5 shows the marker, while -0.5
      // or any positive z hides it.
      isVisible = false;
      if (cMarker.z < -1f)
         isVisible = true;
   }

   @Override
   public void update(Location curGPSFix) {
      // An altitude of exactly 0.0 counts as unknown and is filled from the fix; any other value
      // is kept, so the fill happens once unless the fix itself reports 0.0.
      if (mGeoLoc.getAltitude() == 0.0) {
         // Update altitude
         mGeoLoc.setAltitude(curGPSFix.getAltitude());
      }
      PhysicalPlace.convLocToVec(curGPSFix, mGeoLoc, locationVector);
   }

   @Override
   public void calcPaint(Camera viewCam, float addX, float addY) {
      // Matrix projection
      cCMarker(origin, viewCam, addX, addY);
      calcV();
   }

   @SuppressWarnings("unused")
   private boolean isClickValid(float x, float y) {

      boolean evtHandled = false;

      if (!isActive() && !isVisible)
         return evtHandled;

      // The tap point is taken relative to signMarker, turned by pPt.rotate through the negated
      // screen angle minus 90 degrees and shifted back by the tap point, and must then fall in a
      // 200 by 200 box cornered at the tap point.
      float currentAngle = getAngle(cMarker.x, cMarker.y, signMarker.x, signMarker.y);

      pPt.x = x - signMarker.x;
      pPt.y = y - signMarker.y;
      pPt.rotate((float) Math.toRadians(-(currentAngle + 90)));
      pPt.x += x;
      pPt.y += y;

      float objW = 200, objH = 200;

      // Handle event
      if (pPt.x > x && pPt.x < (x + objW) && pPt.y > y && pPt.y < y + objH) {
         evtHandled = true;
      }

      return evtHandled;

   }

   @Override
   public void draw(PaintScreen dw) {
      drawImg(dw);
   }

   void drawImg(PaintScreen dw) {
      if (!isVisible)
         return;
      x = cMarker.x;
      y = cMarker.y;
      dw.paintImg(getImg(), cMarker.x, cMarker.y);
   }

   @Override
   public boolean fClick(float x, float y, MixStateInterface ctx) {

      boolean evtHandled = false;

      ctx.handleEvent(null);

      return evtHandled;

   }

   @Override
   public abstract int getMaxObjects();

   @Override
   public double getDistance() {
      return distance;
   }

   @Override
   public void setDistance(double distance) {
      this.distance = distance;
   }

   @Override
   public String getID() {
      return ID;
   }

   @Override
   public int compareTo(Marker another) {
      return Double.compare(getDistance(), another.getDistance());
   }

   @Override
   public boolean equals(Object marker) {
      return this.ID.equals(((Marker) marker).getID());
   }

   @Override
   public int hashCode() {
      return ID.hashCode();
   }

   @Override
   public boolean isActive() {
      return active;
   }

   @Override
   public void setActive(boolean active) {
      this.active = active;
   }

   @Override
   public String getDetail() {
      return detail;
   }

   @Override
   public String getAddress() {
      return address;
   }

   /**
    * Gives the screen direction from center to post in degrees, from -180 to 180: acos yields 0 to
    * 180 and a negative y difference flips the sign. From (0, 0), post (0, 5) gives 90 and post
    * (0, -5) gives -90; equal points make d zero and the result NaN.
    */
   public float getAngle(float center_x, float center_y, float post_x, float post_y) {
      float tmpv_x = post_x - center_x;
      float tmpv_y = post_y - center_y;
      float d = (float) Math.sqrt(tmpv_x * tmpv_x + tmpv_y * tmpv_y);
      float cos = tmpv_x / d;
      float angle = (float) Math.toDegrees(Math.acos(cos));

      angle = tmpv_y < 0 ? angle * -1 : angle;

      return angle;
   }

}
