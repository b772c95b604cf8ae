/*
 * Concrete marker that holds its own bitmap and caps the object count at 20; the super constructor
 * already stores the bitmap through setImg, and the constructor body assigns the same value again.
 */
package com.solralio.cmlumobile.ar.location.marker;

import android.graphics.Bitmap;

public class POIMarker extends LocalMarker {

   private final static int MAX_OBJECTS = 20;
   Bitmap bitmap;

   public POIMarker(String id, String name, double latitude, double longitude, double distance, String address,
         String detail, String URL, Bitmap bitmap, String latrecive, String lngrecive) {
      super(id, name, latitude, longitude, distance, address, detail, URL, bitmap, latrecive, lngrecive);
      this.bitmap = bitmap;
   }

   @Override
   public int getMaxObjects() {
      return MAX_OBJECTS;
   }

   @Override
   public Bitmap getImg() {
      return bitmap;
   }

   @Override
   public void setImg(Bitmap img) {
      bitmap = img;
   }

}
