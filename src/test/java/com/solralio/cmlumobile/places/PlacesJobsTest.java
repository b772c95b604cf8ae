/*
 * Tests the category lists, place detail, maps, favourites, nearby search and keyword search
 * through the AppTest helpers. Each test calls boot(), drives screens with steps(), and reads list
 * rows as adapter maps, map content as mapRows() strings, and intents that leave the app from
 * host.takeOtherIntents(). The language comes from the langApp preferences and the favourite rules
 * from the onlineApp preferences, network state and login, so tests set these before the step they
 * affect. Distances in rows are checked nearest first and against the radius the nearby bar sets.
 */
package com.solralio.cmlumobile.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.solralio.cmlumobile.AppTest;
import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.AccomActivity;
import com.solralio.cmlumobile.activity.ActivityActivity;
import com.solralio.cmlumobile.activity.AttraActivity;
import com.solralio.cmlumobile.activity.DetailPlaceActivity;
import com.solralio.cmlumobile.activity.ListMapAllPlaceActivity;
import com.solralio.cmlumobile.activity.LoginActivity;
import com.solralio.cmlumobile.activity.RestaActivity;
import com.solralio.cmlumobile.activity.SearchActivity;
import com.solralio.cmlumobile.activity.SearchResultActivity;
import com.solralio.cmlumobile.activity.ServiceActivity;
import com.solralio.cmlumobile.activity.StoreActivity;
import com.solralio.cmlumobile.activity.TranActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlacesJobsTest extends AppTest {

    @SuppressWarnings("unchecked")
    private List<HashMap<String, String>> rows(String listId) {
        ListView list = (ListView) host.view(listId);
        List<HashMap<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((HashMap<String, String>) list.getAdapter().getItem(i));
        }
        return rows;
    }

    private static void assertNearestFirst(List<HashMap<String, String>> rows) {
        // Each distance must be no greater than the next one; a list with zero or one row passes.
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(Double.parseDouble(rows.get(i - 1).get("distance")) <= Double.parseDouble(rows.get(i).get("distance")));
        }
    }

    /** Searches from Home for a keyword that names one place, and opens it. */
    private Activity openPlace(String name) throws Exception {
        // The ime step sends the search; opening row 0 expects the name to match a single place.
        steps("text etxt_search " + name, "ime etxt_search");
        assertEquals(SearchResultActivity.class, host.top().getClass());
        return steps("item lv_allplace 0");
    }

    private int drawable(String id) {
        // Gives the resource id the drawable was created from, so icon changes can be compared
        // against R.drawable ids.
        return shadowOf(((ImageView) host.view(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachCategoryListsItsPlacesNearestFirstInThaiAndEnglish() throws Exception {
        boot();
        // Each row is {button, activity, expected row count, Thai name prefix, English name
        // prefix}.
        Object[][] categories = {{"img_btnaccom", AccomActivity.class, 20, "โรงแรม", "Hotel"},
                {"img_btnattracion", AttraActivity.class, 20, "วัด", "Temple"},
                {"img_btnrestaurant", RestaActivity.class, 20, "ร้านอาหาร", "Restaurant"},
                {"img_btnservice", ServiceActivity.class, 12, "บริการ", "Service"},
                {"img_btnstore", StoreActivity.class, 12, "ร้านค้า", "Shop"},
                {"img_btntransport", TranActivity.class, 10, "ป้ายรถ", "Bus stop"},
                {"img_btnactivity", ActivityActivity.class, 12, "กิจกรรม", "Activity"}};
        for (String lang : new String[] {"TH", "EN"}) {
            // The language is stored before the categories are opened, so every list in this loop
            // is built in that language.
            prefs("langApp").edit().putString("lang_app", lang).commit();
            for (Object[] c : categories) {
                assertEquals(c[1], steps("click " + c[0]).getClass());
                List<HashMap<String, String>> rows = rows("lv_allplace");
                assertEquals(c[0] + " " + lang, c[2], rows.size());
                assertNearestFirst(rows);
                for (HashMap<String, String> row : rows) {
                    // Index 3 holds the Thai prefix and index 4 the English one.
                    assertTrue(row.get("place_name"), row.get("place_name").startsWith((String) c[lang.equals("TH") ? 3 : 4]));
                }
            }
        }
    }

    @Test
    public void categoryTogglesToItsMapAndARowOrPinOpensThePlace() throws Exception {
        boot();
        steps("click img_btnstore", "click img_btn_map");
        assertEquals(View.VISIBLE, host.view("lay_map").getVisibility());
        assertEquals(View.GONE, host.view("lay_list").getVisibility());
        // The map button shows its active icon while the map is showing.
        assertEquals(R.drawable.icon_map_ac, drawable("img_btn_map"));
        List<String> map = mapRows();
        // Map rows are pin titles; the twelve store pins match the twelve list rows of that
        // category.
        assertEquals(12, map.stream().filter(r -> r.startsWith("ร้านค้า ")).count());
        assertEquals(DetailPlaceActivity.class, steps("marker ร้านค้า 7").getClass());
        assertEquals("ร้านค้า 7", text("txt_name_place"));
        steps("back", "click img_btn_list");
        assertEquals(View.VISIBLE, host.view("lay_list").getVisibility());
        String first = rows("lv_allplace").get(0).get("place_name");
        assertEquals(DetailPlaceActivity.class, steps("item lv_allplace 0").getClass());
        assertEquals(first, text("txt_name_place"));
    }

    @Test
    public void placeDetailHidesEmptyFieldsAndCallsOrBrowses() throws Exception {
        boot();
        openPlace("Hotel 3");
        assertEquals("โรงแรม 3", text("txt_name_place"));
        assertEquals("053000003", text("txt_phone"));
        assertEquals("08:00-20:00", text("txt_opentime"));
        assertEquals(View.GONE, host.view("txt_web").getVisibility());
        assertEquals(View.GONE, host.view("icon_web").getVisibility());
        steps("click icon_phone");
        // The phone icon starts an ACTION_CALL with the shown number as a tel: URI.
        Intent call = host.takeOtherIntents().get(0);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:053000003", call.getDataString());

        steps("back");
        openPlace("Hotel 20");
        // Hotel 20 has no phone or opening time, so both fields are hidden, while its website
        // shows and opens as ACTION_VIEW.
        assertEquals(View.GONE, host.view("txt_phone").getVisibility());
        assertEquals(View.GONE, host.view("txt_opentime").getVisibility());
        steps("click txt_web");
        Intent view = host.takeOtherIntents().get(0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.place-guide.example/place/20", view.getDataString());
    }

    @Test
    public void placeMapShowsThePinAndAWalkingRoute() throws Exception {
        boot();
        openPlace("Temple 4");
        assertEquals(ListMapAllPlaceActivity.class, steps("click btnmap").getClass());
        List<String> map = mapRows();
        assertTrue(map.contains("วัด 4"));
        // A walking route row must hold at least ten points; the map rows are the failure message.
        assertTrue(map.toString(), map.stream().anyMatch(r -> r.matches("Route, \\d\\d+ points")));
    }

    @Test
    public void favouriteAPlaceThenRemoveIt() throws Exception {
        boot();
        login("somchai", "somchai123");
        steps("menu action_search", "text etxt_search Restaurant 9", "ime etxt_search", "item lv_allplace 0");
        // btnfaverite is the icon before a place is saved and btnfaverited after; place 49 is
        // Restaurant 9.
        assertEquals(R.drawable.btnfaverite, drawable("btnbookmark"));
        steps("click btnbookmark");
        assertEquals(R.drawable.btnfaverited, drawable("btnbookmark"));
        assertTrue(db().chkBookmark("49"));
        steps("click btnbookmark");
        assertEquals(R.drawable.btnfaverite, drawable("btnbookmark"));
        assertFalse(db().chkBookmark("49"));
    }

    @Test
    public void aLoginFromAPlaceThenItsBookmarkAddsIt() throws Exception {
        boot();
        openPlace("Restaurant 9");
        // Without a login the bookmark opens LoginActivity; after signing in, back returns to the
        // same place detail.
        assertEquals(LoginActivity.class, steps("click btnbookmark").getClass());
        steps("text etxt_user somchai", "text etxt_pass somchai123", "click btn_signup", "back");
        assertEquals(DetailPlaceActivity.class, host.top().getClass());
        // The first click after signing in adds the bookmark, and the second removes it.
        steps("click btnbookmark");
        assertTrue(db().chkBookmark("49"));
        assertEquals(R.drawable.btnfaverited, drawable("btnbookmark"));
        steps("click btnbookmark");
        assertFalse(db().chkBookmark("49"));
    }

    @Test
    public void aWebsiteWithoutSchemeOpensAsAWebPage() throws Exception {
        boot();
        db().InsertAllPlace("902", "", "1", "เว็บทดสอบ", "Webtest", "62", "", "", "", "", "", "www.place-guide.example/place/902",
                "", "", "", "18.79", "98.98", "", "", "", "", "", "", "", "", "");
        openPlace("Webtest");
        steps("click txt_web");
        assertEquals("http://www.place-guide.example/place/902", host.takeOtherIntents().get(0).getDataString());
    }

    @Test
    public void favouriteGateNeedsNetworkOnlineModeAndALogin() throws Exception {
        boot();
        openPlace("Hotel 3");
        // The checks run in order: network first, then online mode, and only after both pass does
        // the login screen open.
        steps("network off", "click btnbookmark");
        assertEquals("Please check your internet connection and try again later.", toast());
        steps("network on");
        prefs("onlineApp").edit().putString("online_app", "OFF").commit();
        steps("click btnbookmark");
        assertEquals("Please check your setting and switch to online mode.", toast());
        prefs("onlineApp").edit().putString("online_app", "ON").commit();
        assertEquals(LoginActivity.class, steps("click btnbookmark").getClass());
    }

    @Test
    public void sharingAPlaceSendsItsLink() throws Exception {
        boot();
        openPlace("Hotel 3");
        steps("click btnshare");
        Intent chooser = host.takeOtherIntents().get(0);
        // The share goes through a chooser, which carries the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("โรงแรม 3", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("http://www.place-guide.example/th/detail-"));
        // The shared link ends with the place id, 3 for Hotel 3.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/3"));
    }

    @Test
    public void nearbyShowsThePlacesWithinTheRadiusAndOpensOne() throws Exception {
        boot();
        // Seek progress 1 shows "2 Km." and a 2000 m circle, so the radius in km is progress + 1.
        steps("click img_btn_nearby", "seek seekBar 1");
        assertEquals("2 Km.", text("txt_km"));
        List<String> map = mapRows();
        assertTrue(map.toString(), map.contains("Circle 2000.0 m"));
        // The last map row is taken to be a place pin, and its marker opens that place.
        String pin = map.get(map.size() - 1);
        assertEquals(DetailPlaceActivity.class, steps("marker " + pin).getClass());
        assertEquals(pin, text("txt_name_place"));
    }

    @Test
    public void nearbyOpensWithTheBarsFirstRadius() throws Exception {
        boot();
        steps("click img_btn_nearby");
        // With no seek step, the screen opens at progress 0, shown as "1 Km.".
        assertEquals("1 Km.", text("txt_km"));
        List<HashMap<String, String>> all = db().SelectAllPlaceNameTH(100);
        long inside = all.stream().filter(p -> Double.parseDouble(p.get("distance")) <= 1).count();
        assertTrue(inside > 0);
        // Only map rows equal to a place name are counted, so the circle and other rows do not;
        // their count must match the places within 1 km.
        assertEquals(inside, mapRows().stream().filter(r -> all.stream().anyMatch(p -> p.get("place_name").equals(r))).count());
    }

    @Test
    public void nearbyRadiusFiltersByDistance() throws Exception {
        boot();
        steps("click img_btn_nearby");
        int previous = -1;
        // Progress 0, 2 and 9 give radii of 1, 3 and 10 km; each larger radius must hold strictly
        // more pins.
        for (int progress : new int[] {0, 2, 9}) {
            steps("seek seekBar " + progress);
            List<HashMap<String, String>> all = db().SelectAllPlaceNameTH(100);
            long inside = all.stream().filter(p -> Double.parseDouble(p.get("distance")) <= progress + 1).count();
            long pins = mapRows().stream().filter(r -> all.stream().anyMatch(p -> p.get("place_name").equals(r))).count();
            assertEquals(inside, pins);
            assertTrue(pins > previous);
            previous = (int) pins;
        }
    }

    @Test
    public void searchShowsFifteenTagsAndATagOrAKeywordOpensResults() throws Exception {
        boot();
        assertEquals(SearchActivity.class, steps("menu action_search").getClass());
        List<String> tags = new ArrayList<>();
        for (int i = 1; i <= 15; i++) {
            tags.add(((Button) host.view("btn_search_" + i)).getText().toString());
        }
        // All fifteen tag buttons must have different text, and "temple" must be among them.
        assertEquals(15, tags.stream().distinct().count());
        assertTrue(tags.contains("temple"));
        String tag = tags.get(0);
        assertEquals(SearchResultActivity.class, steps("click btn_search_1").getClass());
        // Clicking a tag copies its text into the search field of the results screen.
        assertEquals(tag, text("etxt_search"));
        assertFalse(rows("lv_allplace").isEmpty());
        steps("menu action_search", "text etxt_search museum", "ime etxt_search");
        assertEquals(SearchResultActivity.class, host.top().getClass());
        assertFalse(rows("lv_allplace").isEmpty());
    }

    @Test
    public void searchResultsShowAsListAndMapOrSayNotFound() throws Exception {
        boot();
        steps("text etxt_search coffee", "ime etxt_search");
        List<HashMap<String, String>> rows = rows("lv_allplace");
        assertFalse(rows.isEmpty());
        assertNearestFirst(rows);
        steps("click img_btn_map");
        assertEquals(View.VISIBLE, host.view("lay_map").getVisibility());
        assertTrue(mapRows().contains(rows.get(0).get("place_name")));
        steps("text etxt_search zzzz", "ime etxt_search");
        // A search with no match shows a toast and keeps the earlier results, so a row still opens
        // its place.
        assertEquals("! ไม่พบข้อมูล !", toast());
        // the earlier results stay, and a row still opens its place
        assertEquals(rows.size(), rows("lv_allplace").size());
        assertEquals(DetailPlaceActivity.class, steps("item lv_allplace 0").getClass());
    }

    @Test
    public void searchQueriesEnglishColumnsOnlyForAnEnglishWordInEnglishMode() throws Exception {
        boot();
        prefs("langApp").edit().putString("lang_app", "EN").commit();
        steps("text etxt_search Temple", "ime etxt_search");
        // In English mode a Latin word gives the English names, while a Thai word below still
        // gives the Thai names.
        assertNames("Temple ", 20);
        steps("text etxt_search วัด", "ime etxt_search");
        assertNames("วัด ", 20);
        prefs("langApp").edit().putString("lang_app", "TH").commit();
        steps("back", "text etxt_search Temple", "ime etxt_search");
        // In Thai mode the English word "Temple" gives the twenty Thai temple names.
        assertNames("วัด ", 20);
    }

    private void assertNames(String prefix, int count) {
        List<HashMap<String, String>> rows = rows("lv_allplace");
        assertEquals(count, rows.size());
        for (HashMap<String, String> row : rows) {
            assertTrue(row.get("place_name"), row.get("place_name").startsWith(prefix));
        }
    }

    @Test
    public void distanceIsTheGreatCircleFromTheStoredLocation() throws Exception {
        boot();
        assertEquals("0.00", db().calRoute(LAT, LNG));
        assertEquals("111.19", db().calRoute(LAT + 1, LNG));
        prefs("user_profile").edit().putString("user_lat", "19.79").commit();
        // The result follows the stored user_lat, so calRoute reads the stored location on each
        // call instead of keeping the first one.
        assertEquals("111.19", db().calRoute(LAT, LNG));
    }
}
