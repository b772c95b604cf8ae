/*
 * Tests the AR screen in two ways. Two tests boot the app through the host, open the AR view, and
 * draw it into an offscreen bitmap at two compass bearings. The other two check the projection
 * camera and the location-to-vector conversion directly against worked numbers.
 */
package com.solralio.cmlumobile.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.view.ViewGroup;

import com.solralio.cmlumobile.AppTest;
import com.solralio.cmlumobile.activity.ArActivity;
import com.solralio.cmlumobile.ar.Util.PhysicalPlace;
import com.solralio.cmlumobile.ar.Views.ARView;
import com.solralio.cmlumobile.ar.render.Camera;
import com.solralio.cmlumobile.ar.render.MixVector;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArTest extends AppTest {

    /** What ARView draws over the camera preview, as pixels (0 where nothing is drawn). */
    private int[] draw(ARView view) {
        // A new ARGB_8888 bitmap starts fully transparent, so every pixel is 0 until the view
        // paints it. Any non-zero pixel therefore means something was drawn.
        Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[320 * 480];
        bitmap.getPixels(pixels, 0, 320, 0, 0, 320, 480);
        return pixels;
    }

    @Test
    public void arViewDrawsThePinsAheadAndMovesThemAsThePhoneTurns() throws Exception {
        boot();
        assertEquals(ArActivity.class, steps("click img_btn_ar").getClass());
        ViewGroup body = (ViewGroup) host.view("container_body");
        // The AR view is taken as the second child of container_body. The cast fails if the layout
        // puts another view at index 1.
        ARView ar = (ARView) body.getChildAt(1);
        // Facing 30 degrees and then 100 degrees is done through the host's rotate step, which
        // sends rotation-vector sensor events.
        steps("rotate 30");
        int[] facingNorthEast = draw(ar);
        assertTrue(Arrays.stream(facingNorthEast).anyMatch(p -> p != 0));
        steps("rotate 100");
        int[] facingEast = draw(ar);
        assertTrue(Arrays.stream(facingEast).anyMatch(p -> p != 0));
        // Both frames have content but must differ, which shows the pins move when the bearing
        // changes.
        assertFalse(Arrays.equals(facingNorthEast, facingEast));
    }

    @Test
    public void arViewDrawsThePinsOfFewerThanAHundredPlaces() throws Exception {
        boot();
        // Keeps only the AllPlace rows whose id is at most 60 before the AR screen loads them.
        db().getWritableDatabase().delete("AllPlace", "id > 60", null);
        steps("click img_btn_ar");
        ARView ar = (ARView) ((ViewGroup) host.view("container_body")).getChildAt(1);
        steps("rotate 30");
        boolean drawn = Arrays.stream(draw(ar)).anyMatch(p -> p != 0);
        steps("rotate 210");
        // The second frame faces 210 degrees, opposite the first. The test passes if pins show in
        // either direction, so it does not depend on where the remaining places lie.
        drawn |= Arrays.stream(draw(ar)).anyMatch(p -> p != 0);
        assertTrue(drawn);
    }

    @Test
    public void projectionCentresAPointAheadAndKeepsAPointBehindBehind() {
        Camera camera = new Camera(320, 480);
        // The 90 degree view angle makes the focal length 160 px, half of the 320 px width. This
        // follows from the right-edge check below.
        camera.setViewAngle((float) Math.toRadians(90));
        MixVector screen = new MixVector();
        camera.projectPoint(new MixVector(0, 0, -10), screen, 0, 0);
        // A point straight ahead lands on the screen centre, (160, 240) for a 320 by 480 camera.
        assertEquals(160, screen.x, 1e-3);
        assertEquals(240, screen.y, 1e-3);
        // For a point in front of the camera (negative z), the projected z is below -1. The last
        // check shows a point behind does not meet this.
        assertTrue(screen.z < -1);
        // with a 90 degree view, a point as far right as it is ahead lands on the right edge
        camera.projectPoint(new MixVector(10, 10, -10), screen, 0, 0);
        assertEquals(320, screen.x, 1e-3);
        // y follows the same focal length: 240 - 160 * 10 / 10 = 80, so "up" moves toward the top
        // edge. x gives 160 + 160 * 10 / 10 = 320.
        assertEquals(80, screen.y, 1e-3);
        camera.projectPoint(new MixVector(0, 0, 10), screen, 0, 0);
        assertFalse(screen.z < -1);
    }

    @Test
    public void locationVectorPointsNorthAsNegativeZAndEastAsPositiveX() {
        Location here = new Location("gps");
        here.setLatitude(18.79);
        here.setLongitude(98.98);
        MixVector v = new MixVector();
        PhysicalPlace.convLocToVec(here, new PhysicalPlace(18.80, 98.98, 0), v);
        assertEquals(0, v.x, 1e-3);
        // 0.01 degree of latitude north comes out as about 1107 m. It appears as negative z with
        // no x part.
        assertEquals(-1107, v.z, 5);
        PhysicalPlace.convLocToVec(here, new PhysicalPlace(18.79, 98.99, 20), v);
        // 0.01 degree of longitude east gives positive x, about 1054 m. This is shorter than the
        // same step north at this latitude, and z is 0.
        assertEquals(1054, v.x, 5);
        assertEquals(0, v.z, 1e-3);
        // The place's altitude passes straight into y.
        assertEquals(20, v.y, 1e-3);
    }
}
