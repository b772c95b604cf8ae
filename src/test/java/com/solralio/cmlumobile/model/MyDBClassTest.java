/*
 * Checks myDBClass against a database copied from the app's asset. Before every test, create()
 * copies the asset and a location of 18.79, 98.98 is stored in the user_profile preferences; the
 * distance checks measure from that point. Tests insert rows through the Insert methods, then read
 * them back through the Select methods, checking row counts, filtering by category and province,
 * each column under its own key, and distance text in a comma locale.
 */
package com.solralio.cmlumobile.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MyDBClassTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private myDBClass db;

    @Before
    public void copyTheAsset() throws Exception {
        db = new myDBClass(context);
        db.create();
        new SharedPreferenceApp(context, "user_profile").setLocation("18.79", "98.98");
    }

    /**
     * Arguments are positional: the tags are "temple,park", latitude and longitude are the 16th
     * and 17th values, and most text columns stay empty.
     */
    private void insertPlace(String id, String type, String province, String lat, String lng) {
        db.InsertAllPlace(id, "temple,park", type, "ที่ " + id, "Place " + id, province, "d", "d", "a", "a", "", "", "", "", "",
                lat, lng, "", "", "", "m" + id, "l" + id, "", "", "", "");
    }

    @Test
    public void createCopiesTheAssetIntoTheDatabaseTheHelperOpens() {
        assertTrue(context.getDatabasePath("cmlumobile_new").exists());
        assertTrue(new SharedPreferenceApp(context, "user_profile").getDataFirstApp());
        ArrayList<HashMap<String, String>> routes = db.SelectAllBusRouteEN();
        assertEquals(3, routes.size());
        assertEquals("Bus line 1 Old City", routes.get(0).get("title"));
    }

    @Test
    public void categorySelectKeepsTheCategoryInProvince62WithDistanceFromTheStoredLocation() {
        // Places 1 and 2 match category 1 in province 62; place 3 has type 2 and place 4 is in
        // province 50, so only two rows come back.
        insertPlace("1", "1", "62", "18.80", "98.98");
        insertPlace("2", "1", "62", "18.79", "98.98");
        insertPlace("3", "2", "62", "18.79", "98.98");
        insertPlace("4", "1", "50", "18.58", "99.01");
        ArrayList<HashMap<String, String>> rows = db.SelectAllPlaceCategoryEN("1");
        assertEquals(2, rows.size());
        // The test does not rely on the row order; it picks rows by id.
        HashMap<String, String> first = rows.get(0).get("id").equals("1") ? rows.get(0) : rows.get(1);
        HashMap<String, String> second = first == rows.get(0) ? rows.get(1) : rows.get(0);
        // Place 1 is 0.01 degree of latitude north of the stored point, and 111.19 km × 0.01 gives
        // 1.1119, shown as "1.11"; place 2 is on the stored point, so "0.00".
        assertEquals("1.11", first.get("distance"));
        assertEquals("0.00", second.get("distance"));
    }

    @Test
    public void tagSelectReadsTheInsertedTags() {
        db.InsertAllTag("temple");
        db.InsertAllTag("market");
        ArrayList<HashMap<String, String>> tags = db.SelectAllTag();
        assertEquals(2, tags.size());
        assertEquals("temple", tags.get(0).get("tag_name"));
    }

    @Test
    public void placeReadersPutEachColumnUnderItsOwnKey() {
        // Each column gets its own value, so a value read under the wrong key would show up.
        db.InsertAllPlace("7", "temple", "2", "วัด 7", "Temple 7", "62", "dth", "den", "ath", "aen", "tel", "web", "", "", "",
                "18.80", "98.98", "", "", "", "m7", "l7", "car", "agent", "customer", "gallery");
        HashMap<String, String> row = db.SelectAllPlaceCategoryTH("2").get(0);
        assertEquals("agent", row.get("travel_agent"));
        assertEquals("customer", row.get("customer"));
        assertEquals("gallery", row.get("place_gallery"));

        // "Temple" finds the row inserted above; "latittude" is the key the reader uses for the
        // latitude.
        HashMap<String, String> found = db.SelectAllPlaceId("Temple").get(0);
        assertEquals("den", found.get("place_detail_en"));
        assertEquals("Temple 7", found.get("place_name_en"));
        assertEquals("2", found.get("place_type"));
        assertEquals("18.80", found.get("latittude"));
        assertEquals("web", found.get("place_website"));

        db.insertBookMark("7", "1", "1");
        assertEquals("aen", db.selectBookMarkEN("1").get(0).get("address"));
        ArrayList<HashMap<String, String>> bookmarks = db.SelectAllDatabookmark();
        assertNotNull(bookmarks);
        assertEquals("Temple 7", bookmarks.get(0).get("place_name_en"));
        assertEquals("aen", bookmarks.get(0).get("place_address_en"));
    }

    @Test
    public void englishSharedRouteListReadsTheSharedRoutes() {
        db.InsertSharedRouting("201", "เส้นทาง", "Route", "d", "i", "m", "r", "3", "[]");
        ArrayList<HashMap<String, String>> routes = db.SelectAllShareRoutingEN();
        assertEquals(1, routes.size());
        assertEquals("201", routes.get(0).get("shared_id"));
        assertEquals("Route", routes.get(0).get("event_name"));
    }

    @Test
    public void distanceKeepsADotInACommaLocale() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        // Germany writes decimals with a comma, so the expected value "111.19" checks that the
        // distance is always formatted with a dot.
        try {
            // One degree of latitude north of the stored 18.79, at the same longitude, is 111.19
            // km.
            assertEquals("111.19", db.calRoute(19.79, 98.98));
        } finally {
            Locale.setDefault(before);
        }
    }
}
