/*
 * Drives the app's trip, shared-route and bus-route screens through scripted steps and checks what
 * their detail lists, maps, bookmarks, like counts and share intents show. Each test calls boot()
 * first, then mixes database writes through db() with UI steps, so what a grid or detail shows
 * depends on the rows inserted or deleted beforehand. The helpers read a detail's rows as "name |
 * distance" strings, count the map's route rows, look up a shared route's like count, and open a
 * trip, shared route or bus route while asserting which activity ends on top. Grid and list
 * positions used in steps follow the number and order of rows in the database, so any insert or
 * delete shifts them.
 */
package com.solralio.cmlumobile.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralio.cmlumobile.AppTest;
import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.DetailBusRoutingActivity;
import com.solralio.cmlumobile.activity.DetailPlaceActivity;
import com.solralio.cmlumobile.activity.DetailSharedRoutingActivity;
import com.solralio.cmlumobile.activity.DetailVisitorActivity;
import com.solralio.cmlumobile.activity.ListMapAllBusRouteActivity;
import com.solralio.cmlumobile.activity.ListMapAllPlaceActivity;
import com.solralio.cmlumobile.activity.ListMapAllSharedActivity;
import com.solralio.cmlumobile.activity.ListMapAllVisitorActivity;
import com.solralio.cmlumobile.activity.LoginActivity;
import com.solralio.cmlumobile.activity.TransportActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoutesJobsTest extends AppTest {

    /** The detail's rows (name and distance) under linear_listview. */
    private List<String> detailRows() {
        ViewGroup list = (ViewGroup) host.view("linear_listview");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Both text views are looked up inside the same child, so each string pairs one row's
            // name with that row's own distance, joined by " | ".
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_name_allplace)).getText() + " | "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.txt_route_allplace)).getText());
        }
        return rows;
    }

    private long routes() {
        // Only rows whose whole text is "Route, N points" count, so place titles never match; the
        // tests expect one fewer than the places shown, e.g. bus route 1's five stops give 4.
        return mapRows().stream().filter(r -> r.matches("Route, \\d+ points")).count();
    }

    /** Opens a shared route from the all-shared-routes grid, newest first: 207 is 0, 201 is 6. */
    private void openSharedRoute(int id) throws Exception {
        // The position is 207 minus the id, e.g. 202 is item 5 and 204 is item 3; this only holds
        // while routes 201 to 207 are the whole grid.
        steps("click triple_shared", "item recycler_view " + (207 - id));
        assertEquals(DetailSharedRoutingActivity.class, host.top().getClass());
    }

    private String like(String sharedId) {
        // Scans every row SelectAllShareRoutingTH returns and gives the stored like count as text,
        // or null when no row has that id.
        for (HashMap<String, String> row : db().SelectAllShareRoutingTH()) {
            if (row.get("shared_id").equals(sharedId)) {
                return row.get("like");
            }
        }
        return null;
    }

    /** A place in province 62 at the device's spot, with no images. */
    private static void placeWithoutImages(String id) {
        // The id is used both as the place id and in both titles, e.g. id 901 gives the English
        // title "Lodge 901".
        db().InsertAllPlace(id, "", "1", "ที่พัก " + id, "Lodge " + id, "62", "", "", "", "", "", "", "", "", "",
                "18.79", "98.98", "", "", "", null, null, "", "", "", "");
    }

    /** Makes the trip the only one and opens it from the all-visitors grid. */
    private void openOnlyTrip(String placeJson) throws Exception {
        // Deleting every trip first leaves this one alone in the grid, so its first image opens
        // it.
        db().deleteAllVisitor();
        db().InsertVisitor("600", "ทริปทดสอบ", "Test trip", "d", "http://www.travel-portal.example/images/e600.jpg",
                "http://www.travel-portal.example/images/v600.png", "r", placeJson);
        steps("click triple_visitor", "click img_visitor_1");
        assertEquals(DetailVisitorActivity.class, host.top().getClass());
    }

    /** Adds a shared route newer than the others and opens it from the all-shared-routes grid. */
    private void openNewSharedRoute(String image, String waypoints) throws Exception {
        // Id 299 is above 201 to 207, so with newest first it takes item 0 and pushes the others
        // down by one.
        db().InsertSharedRouting("299", "เส้นทางทดสอบ", "Test route", "d", image, "", "r", "0", waypoints);
        steps("click triple_shared", "item recycler_view 0");
        assertEquals(DetailSharedRoutingActivity.class, host.top().getClass());
    }

    /** Adds bus route 4 after the asset's three and opens it. */
    private void openNewBusRoute(String placeInGroup) throws Exception {
        // The asset's three routes fill positions 0 to 2, so item 3 is the first row after them.
        db().InsertBusRoute("4", "สายทดลอง", "Test line", "d", "d", placeInGroup, "http://www.cityguide.example/images/bus_4.jpg", "");
        steps("click img_btn_transport", "item lv_allplace 3");
        assertEquals(DetailBusRoutingActivity.class, host.top().getClass());
    }

    @Test
    public void detailsWithAnEmptyOrFaultyPlaceListCloseTheirDialog() throws Exception {
        // Each detail below gets an empty list or one naming missing or malformed places and
        // waypoints (place 8888, the lat-lng "north,east"), and its dialog must still be closed
        // once it opens.
        boot();
        placeWithoutImages("901");
        openOnlyTrip("[]");
        assertFalse(dialogOpen());
        // Two backs leave the detail and its grid, so the next helper's first click starts from
        // the screen it expects.
        steps("back", "back");
        openOnlyTrip("[{\"placeid\":\"901\"},{\"placeid\":\"1\"}]");
        assertFalse(dialogOpen());
        steps("back", "back");
        openNewSharedRoute("", "[]");
        assertFalse(dialogOpen());
        steps("back", "back");
        // Removing every shared route before reusing id 299 avoids a second row with that id and
        // keeps the new one at item 0.
        db().deleteAllShareRouting();
        openNewSharedRoute("", "[{\"pl_id\":\"8888\",\"wp_name\":\"Nowhere\",\"wp_latlng\":\"north,east\"}]");
        assertFalse(dialogOpen());
        steps("back", "back");
        // Route 5 mixes the image-less place 901 with place 1; after the added route at position 3
        // is checked, position 4 opens the other added one.
        db().InsertBusRoute("5", "สายทดลอง 2", "Test line 2", "d", "d", "[\"901\",\"1\"]", "http://www.cityguide.example/images/bus_5.jpg", "");
        openNewBusRoute("[]");
        assertFalse(dialogOpen());
        steps("back", "item lv_allplace 4");
        assertFalse(dialogOpen());
    }

    @Test
    public void aSharedRouteWithNoImageShowsOnHomeTheGridAndItsDetail() throws Exception {
        boot();
        db().InsertSharedRouting("299", "เส้นทางไม่มีรูป", "No image", "d", "", "", "r", "0",
                "[{\"pl_id\":\"1\",\"wp_name\":\"a\",\"wp_latlng\":\"18.79,98.98\",\"distance\":\"0.5\"}]");
        steps("click img_btnaccom", "click img_home_title");
        // Eight pages are the seven routes 201 to 207 plus 299, so a route with an empty image
        // still gets a page.
        assertEquals(8, ((android.support.v4.view.ViewPager) host.view("pager_shared")).getAdapter().getCount());
        steps("click triple_shared", "item recycler_view 0");
        assertEquals("เส้นทางไม่มีรูป", text("txtplacename"));
    }

    @Test
    public void mapsWithNoKnownPlaceOpenWithoutPins() throws Exception {
        boot();
        openOnlyTrip("[]");
        assertEquals(ListMapAllVisitorActivity.class, steps("click btnmap").getClass());
        steps("back", "back", "back");
        openNewBusRoute("[\"9998\",\"9999\"]");
        assertEquals(ListMapAllBusRouteActivity.class, steps("click btnmap").getClass());
    }

    @Test
    public void englishVisitorMapPinsEveryPlaceByItsEnglishTitle() throws Exception {
        boot();
        // The language is stored before the trip opens, so the map reads title_en for its pins.
        prefs("langApp").edit().putString("lang_app", "EN").commit();
        openOnlyTrip("[{\"placeid\":\"1\",\"title_en\":\"First\",\"latitude\":\"18.79\",\"longtitude\":\"98.98\",\"typeid\":\"1\"},"
                + "{\"placeid\":\"2\",\"title_en\":\"Second\",\"latitude\":\"18.80\",\"longtitude\":\"98.99\",\"typeid\":\"2\"}]");
        steps("click btnmap");
        assertTrue(mapRows().contains("First"));
        assertTrue(mapRows().contains("Second"));
        // Two pinned places give exactly one route row.
        assertEquals(1, routes());
    }

    @Test
    public void aLoginFromATripThenItsBookmarkAddsIt() throws Exception {
        boot();
        // Bookmarking while signed out leads to the login screen; after signing in and going back,
        // the trip is on top but still not bookmarked, so the next tap adds 304 and the one after
        // removes it.
        steps("click img_4", "click btnbookmark");
        assertEquals(LoginActivity.class, host.top().getClass());
        steps("text etxt_user malee", "text etxt_pass malee456", "click btn_signup", "back");
        assertEquals(DetailVisitorActivity.class, host.top().getClass());
        assertFalse(db().chkBookmark("304"));
        steps("click btnbookmark");
        assertTrue(db().chkBookmark("304"));
        steps("click btnbookmark");
        assertFalse(db().chkBookmark("304"));
    }

    private Intent shared() {
        // Takes the first intent the host reports and unwraps the one carried in EXTRA_INTENT, as
        // a chooser does with the share intent; if nothing was started, get(0) throws
        // IndexOutOfBoundsException.
        return host.takeOtherIntents().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void visitorTripShowsItsKnownPlacesWithDistances() throws Exception {
        boot();
        assertEquals(DetailVisitorActivity.class, steps("click img_4").getClass());
        assertEquals("ทริปนักท่องเที่ยว 4", text("txtplacename"));
        List<String> rows = detailRows();
        // the trip's fourth place (9999) is not in the local database and has no row
        assertEquals(3, rows.size());
        // The pattern fixes the distance's form, digits with exactly two decimals and then the
        // unit text, not its value.
        assertTrue(rows.get(0), rows.get(0).matches("วัด 4 \\| \\d+\\.\\d\\d กม\\."));
        assertEquals(DetailPlaceActivity.class, steps("item linear_listview 1").getClass());
        assertEquals("ร้านอาหาร 3", text("txt_name_place"));
    }

    @Test
    public void sharedRouteWaypointsOpenThePlaceOrTheMapOfAnUnknownOne() throws Exception {
        boot();
        openSharedRoute(202);
        List<String> rows = detailRows();
        // The fourth row, Meeting point 2, is the waypoint tapped below that opens a map instead
        // of a detail.
        assertEquals(4, rows.size());
        assertTrue(rows.get(3), rows.get(3).startsWith("Meeting point 2 | "));
        assertEquals(DetailPlaceActivity.class, steps("item linear_listview 0").getClass());
        assertEquals("วัด 10", text("txt_name_place"));
        steps("back");
        assertEquals(ListMapAllPlaceActivity.class, steps("item linear_listview 3").getClass());
        assertTrue(mapRows().contains("Meeting point 2"));
        // The unknown waypoint reaches the map as the arr_data list: index 3 holds the name, 12
        // the latitude and 13 the longitude, as stored text.
        List<String> place = host.top().getIntent().getStringArrayListExtra("arr_data");
        assertEquals("Meeting point 2", place.get(3));
        assertEquals("18.7953", place.get(12));
        assertEquals("98.9620", place.get(13));
    }

    @Test
    public void busRoutesListFromTheAssetAndOpenTheirStops() throws Exception {
        boot();
        assertEquals(TransportActivity.class, steps("click img_btn_transport").getClass());
        // Before any insert the list holds only the asset's three routes.
        assertEquals(3, ((android.widget.ListView) host.view("lv_allplace")).getAdapter().getCount());
        assertEquals(DetailBusRoutingActivity.class, steps("item lv_allplace 1").getClass());
        assertEquals("รถเมล์สาย 2 นิมมาน", text("txtplacename"));
        assertEquals(DetailPlaceActivity.class, steps("item linear_listview 3").getClass());
        assertEquals("ร้านอาหาร 1", text("txt_name_place"));
    }

    @Test
    public void busRouteStopsComeFromPlaceInGroupInOrder() throws Exception {
        boot();
        // Route 4 is added so that position 0 is shown to still open the asset's first route, and
        // position 3 then opens route 4 with its single place 60.
        db().InsertBusRoute("4", "สายทดลอง", "Test line", "d", "d", "[\"60\"]", "http://www.cityguide.example/images/bus_4.jpg", "");
        steps("click img_btn_transport", "item lv_allplace 0");
        List<String> rows = detailRows();
        // The five rows follow the place-in-group order: four stops first, then the last place.
        assertEquals(5, rows.size());
        String[] names = {"ป้ายรถ 1", "ป้ายรถ 2", "ป้ายรถ 3", "ป้ายรถ 4", "วัด 1"};
        for (int i = 0; i < names.length; i++) {
            assertTrue(rows.get(i), rows.get(i).startsWith(names[i] + " | "));
        }
        steps("back", "item lv_allplace 3");
        assertEquals(1, detailRows().size());
        assertTrue(detailRows().get(0).startsWith("ร้านอาหาร 20 | "));
    }

    @Test
    public void visitorMapShowsMarkersAndLegsAndOpensAPlace() throws Exception {
        boot();
        steps("click img_4");
        assertEquals(ListMapAllVisitorActivity.class, steps("click btnmap").getClass());
        assertEquals(3, routes());
        assertTrue(mapRows().contains("จุดชมวิวที่ปิดแล้ว"));
        // A pin whose place the app cannot find shows a toast and stays on the map.
        steps("marker จุดชมวิวที่ปิดแล้ว");
        assertEquals("ไม่พบข้อมูล", toast());
        assertEquals(DetailPlaceActivity.class, steps("marker บริการ 2").getClass());
    }

    @Test
    public void sharedRouteMapOpensAKnownPlaceOrNavigatesToAnUnknownOne() throws Exception {
        boot();
        openSharedRoute(202);
        assertEquals(ListMapAllSharedActivity.class, steps("click btnmap").getClass());
        assertEquals(3, routes());
        steps("marker Meeting point 2");
        Intent navigation = host.takeOtherIntents().get(0);
        // The stored 98.9620 arrives as 98.962, so the coordinate is printed from a number and not
        // copied from the stored text.
        assertEquals("google.navigation:q=18.7953,98.962", navigation.getDataString());
        assertEquals(DetailPlaceActivity.class, steps("marker Restaurant 10").getClass());
        assertEquals("ร้านอาหาร 10", text("txt_name_place"));
    }

    @Test
    public void busRouteMapShowsTheStopsAndLegs() throws Exception {
        boot();
        steps("click img_btn_transport", "item lv_allplace 0");
        assertEquals(ListMapAllBusRouteActivity.class, steps("click btnmap").getClass());
        // Four route rows for the five stops listed by route 1's detail.
        assertEquals(4, routes());
        assertEquals(DetailPlaceActivity.class, steps("marker ป้ายรถ 2").getClass());
        assertEquals("ป้ายรถ 2", text("txt_name_place"));
    }

    @Test
    public void favouriteAVisitorTripThenRemoveIt() throws Exception {
        boot();
        // Signing in first makes the bookmark tap act at once instead of leading to the login
        // screen.
        login("malee", "malee456");
        steps("click img_btn_myguide");
        steps("click img_btnaccom", "click img_home_title", "click img_4");
        assertFalse(db().chkBookmark("304"));
        steps("click btnbookmark");
        assertTrue(db().chkBookmark("304"));
        // The drawable's resource id shows that the icon switched to the favourited image, not
        // only that the database changed.
        assertEquals(R.drawable.btnfaverited, shadowOf(((ImageView) host.view("btnbookmark")).getDrawable()).getCreatedFromResId());
        steps("click btnbookmark");
        assertFalse(db().chkBookmark("304"));
        // the stand-in forgot it too: a new login brings malee's five favourites back, not six
        steps("click img_btn_myguide", "click img_btnlogout");
        login("malee", "malee456");
        assertEquals(5, db().selectBookMarkTH("2").size());
    }

    @Test
    public void likeCountFollowsAddingAndRemovingASharedRoute() throws Exception {
        boot();
        login("somchai", "somchai123");
        steps("click img_btnaccom", "click img_home_title");
        // Like counts are stored as text, so "0" and "1" compare as strings; the bookmark raises
        // the count by one and removing it lowers it back.
        assertEquals("0", like("204"));
        openSharedRoute(204);
        steps("click btnbookmark");
        assertEquals("1", like("204"));
        assertTrue(db().chkBookmark("204"));
        steps("click btnbookmark");
        assertEquals("0", like("204"));
        assertFalse(db().chkBookmark("204"));
    }

    @Test
    public void sharingATripARouteAndABusRouteSendsTheirLinks() throws Exception {
        boot();
        // Each share text ends with the item's id: trip 301 from img_1, shared route 203, and bus
        // route 3 at list position 2.
        steps("click img_1", "click btnshare");
        assertEquals("http://www.travel-portal.example/index.php/th/hilight_detail?id=301", shared().getStringExtra(Intent.EXTRA_TEXT));
        steps("back");
        openSharedRoute(203);
        steps("click btnshare");
        assertEquals("http://www.citytrip.example/index.php/th/hilight_detail?id=203", shared().getStringExtra(Intent.EXTRA_TEXT));
        // Two backs leave the shared route detail and its grid before the bus route list opens.
        steps("back", "back", "click img_btn_transport", "item lv_allplace 2", "click btnshare");
        assertEquals("http://www.cityguide.example/index.php/th/hilight_detail?id=3", shared().getStringExtra(Intent.EXTRA_TEXT));
    }
}
