/*
 * Tests the app's Home screen through the AppTest helpers: most tests call boot() first, steps()
 * runs harness commands and returns an activity whose class is checked, and prefs() and db() read
 * or set the user_profile preferences and the SQLite tables behind the screens. The sync tests
 * rewrite the stored last-sync time and call host.launch() again, then judge whether a sync ran by
 * the row counts in AllPlace, SharedRouting, AllVisitor and AllBookmark, by which AllPlace rows
 * got a new id_auto, or by the stored hour and minute. The rest count carousel pages, follow
 * drawer and bottom buttons, and check what each one opens.
 */
package com.solralio.cmlumobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.solralio.cmlumobile.AppTest;
import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.StandIn;
import com.solralio.cmlumobile.activity.AccomActivity;
import com.solralio.cmlumobile.activity.ActivityActivity;
import com.solralio.cmlumobile.activity.AllSharedRoutingActivity;
import com.solralio.cmlumobile.activity.AllVisitorActivity;
import com.solralio.cmlumobile.activity.ArActivity;
import com.solralio.cmlumobile.activity.AttraActivity;
import com.solralio.cmlumobile.activity.DetailSharedRoutingActivity;
import com.solralio.cmlumobile.activity.DetailVisitorActivity;
import com.solralio.cmlumobile.activity.LoginActivity;
import com.solralio.cmlumobile.activity.MainActivity;
import com.solralio.cmlumobile.activity.MyGuideActivity;
import com.solralio.cmlumobile.activity.NearByActivity;
import com.solralio.cmlumobile.activity.RestaActivity;
import com.solralio.cmlumobile.activity.SearchActivity;
import com.solralio.cmlumobile.activity.ServiceActivity;
import com.solralio.cmlumobile.activity.SettingActivity;
import com.solralio.cmlumobile.activity.StoreActivity;
import com.solralio.cmlumobile.activity.TranActivity;
import com.solralio.cmlumobile.activity.TransportActivity;
import com.solralio.cmlumobile.model.myDBClass;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HomeJobsTest extends AppTest {

    private int count(String table) {
        // The table name is concatenated into the SQL, so it must be a real table name; count(*)
        // always returns exactly one row, so moveToFirst() always lands on it, even when the table
        // is empty.
        try (Cursor c = db().getReadableDatabase().rawQuery("select count(*) from " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Sets the last sync to the given minutes before now. */
    private void lastSyncMinutesAgo(int minutes) {
        // The long literal keeps the product in long arithmetic; for example, 120 minutes gives
        // 7,200,000 ms.
        Date then = new Date(System.currentTimeMillis() - minutes * 60_000L);
        // The time is split into three strings (date, hour, minute), so every reader of the last
        // sync has to combine them again.
        prefs("user_profile").edit()
                .putString("appUpdateLast", new SimpleDateFormat("yyyy-MM-dd").format(then))
                .putString("hour_time", new SimpleDateFormat("HH").format(then))
                .putString("min_time", new SimpleDateFormat("mm").format(then)).commit();
    }

    private String lastSync() {
        // Only hour and minute, e.g. "14:05"; the date is left out, so two syncs a whole day apart
        // can give the same string.
        return prefs("user_profile").getString("hour_time", "") + ":" + prefs("user_profile").getString("min_time", "");
    }

    @Test
    public void firstStartCopiesTheAssetDatabase() throws Exception {
        boot();
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("cmlumobile_new").exists());
        assertTrue(prefs("user_profile").getBoolean("dataCopyFirstApp", false));
        assertEquals(3, db().SelectAllBusRouteTH().size());
    }

    @Test
    public void locationFixIsStoredInUserProfile() throws Exception {
        boot();
        assertEquals(LAT, Double.parseDouble(prefs("user_profile").getString("user_lat", "")), 1e-9);
        assertEquals(LNG, Double.parseDouble(prefs("user_profile").getString("user_lng", "")), 1e-9);
    }

    @Test
    public void startUpSyncPullsEverythingThenOnlyTheChangedPlaces() throws Exception {
        boot();
        // These counts follow from the first full sync on a fresh install; AllTag is only checked
        // for at least 15 rows.
        assertEquals(110, count("AllPlace"));
        assertEquals(7, count("SharedRouting"));
        assertEquals(9, count("AllVisitor"));
        assertTrue(count("AllTag") >= 15);

        // A row keeps its id_auto unless it is written again, so the test takes a changed id_auto
        // as the sign that a row was rewritten during the sync.
        Map<String, Integer> before = idAutoById();
        StandIn.changePlaces("[{\"id\": \"5\", \"place_budget\": \"999\"}, {\"id\": \"40\", \"place_budget\": \"888\"}]");
        // Two hours back is past the one-hour threshold checked below, so the next launch syncs
        // again.
        lastSyncMinutesAgo(120);
        host.launch();
        Map<String, Integer> after = idAutoById();
        // Only ids from the first snapshot are checked: ids 5 and 40 must get a new id_auto, and
        // every other id must keep its own.
        for (String id : before.keySet()) {
            if (id.equals("5") || id.equals("40")) {
                assertNotEquals(before.get(id), after.get(id));
            } else {
                assertEquals(before.get(id), after.get(id));
            }
        }
        // The new budget shows that the changed row's data was saved, not only its id_auto.
        assertEquals("999", db().SelectAllPlaceIdTH("5").get("place_budget"));
    }

    private Map<String, Integer> idAutoById() {
        Map<String, Integer> ids = new HashMap<>();
        try (Cursor c = db().getReadableDatabase().rawQuery("select id, id_auto from AllPlace", null)) {
            while (c.moveToNext()) {
                ids.put(c.getString(0), c.getInt(1));
            }
        }
        return ids;
    }

    @Test
    public void withoutNetworkOrOnlineModeHomeOpensWithoutSync() throws Exception {
        // A fresh Host is used instead of boot(), so the network and location can be set before
        // the first launch.
        host = new com.solralio.cmlumobile.harness.Host(System.out);
        host.run("network off");
        host.location(LAT, LNG);
        assertEquals(MainActivity.class, host.launch().getClass());
        // An empty AllPlace shows that no sync ran with the network off.
        assertEquals(0, count("AllPlace"));

        host.run("network on");
        // With the network back on, online_app "OFF" alone must still prevent the sync.
        prefs("onlineApp").edit().putString("online_app", "OFF").commit();
        assertEquals(MainActivity.class, host.launch().getClass());
        assertEquals(0, count("AllPlace"));
    }

    @Test
    public void homeShowsWeatherAndTheAreaName() throws Exception {
        boot();
        assertEquals("28.5", text("txt_temp"));
        assertEquals(R.drawable.cloundsun, shadowOf(((ImageView) host.view("imageView2")).getDrawable()).getCreatedFromResId());
        assertEquals("Si Phum  Mueang Chiang Mai", text("txt_location"));
    }

    @Test
    public void visitorCarouselAndGridOpenTheTrip() throws Exception {
        boot();
        // Three pages here match the visitorPagesHoldFour case below.
        assertEquals(3, ((ViewPager) host.view("pager_visitor")).getAdapter().getCount());
        assertEquals(DetailVisitorActivity.class, steps("click img_1").getClass());
        steps("back");
        assertEquals(AllVisitorActivity.class, steps("click triple_visitor").getClass());
        assertEquals(View.GONE, host.view("btn_up").getVisibility());
        steps("click btn_down");
        assertEquals(View.VISIBLE, host.view("btn_up").getVisibility());
        assertEquals(View.GONE, host.view("btn_down").getVisibility());
        assertEquals(DetailVisitorActivity.class, steps("click img_visitor_1").getClass());
    }

    @Test
    public void sharedRouteCarouselAndGridShowDistanceAndLikes() throws Exception {
        boot();
        assertEquals(7, ((ViewPager) host.view("pager_shared")).getAdapter().getCount());
        // The route distance is shown with exactly two decimals, e.g. "1.25".
        assertTrue(text("txt_num_rout").matches("\\d+\\.\\d\\d"));
        assertEquals(DetailSharedRoutingActivity.class, steps("click lay_visitor").getClass());
        steps("back");
        assertEquals(AllSharedRoutingActivity.class, steps("click triple_shared").getClass());
        // routes 201, 202 and 203 are each someone's favourite; 204 to 207 are not
        assertEquals("0", ((android.widget.TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup)
                host.view("recycler_view")).getChildAt(0)).getChildAt(0)).getChildAt(0).findViewById(R.id.txt_num_1)).getText().toString());
        // Index 6 is the seventh and last of the seven shared routes counted above.
        assertEquals(DetailSharedRoutingActivity.class, steps("item recycler_view 6").getClass());
        assertEquals("เส้นทางแบ่งปัน 1", text("txtplacename"));
    }

    @Test
    public void everyDrawerItemAndBottomButtonOpensItsScreen() throws Exception {
        boot();
        // Each pair is a button id and the activity it must open; the last one opens LoginActivity
        // because no user is signed in yet.
        Object[][] drawer = {{"img_btnaccom", AccomActivity.class}, {"img_btnattracion", AttraActivity.class},
                {"img_btnrestaurant", RestaActivity.class}, {"img_btnservice", ServiceActivity.class},
                {"img_btnstore", StoreActivity.class}, {"img_btntransport", TranActivity.class},
                {"img_btnactivity", ActivityActivity.class}, {"img_btnsetting", SettingActivity.class},
                {"img_btn_nearby", NearByActivity.class}, {"img_btn_transport", TransportActivity.class},
                {"img_btn_ar", ArActivity.class}, {"img_btn_myguide", LoginActivity.class}};
        for (Object[] item : drawer) {
            Activity opened = steps("click " + item[0]);
            // Passing the button id as the message shows which button failed.
            assertEquals(item[0].toString(), item[1], opened.getClass());
            // Returning to Home after each button makes every click start from MainActivity.
            steps("click img_home_title");
            assertEquals(MainActivity.class, host.top().getClass());
        }
        // search replaces Home, as the bottom buttons do
        assertEquals(SearchActivity.class, steps("menu action_search").getClass());
        // Signing in from LoginActivity must end on MyGuideActivity, where the logout button
        // shows.
        steps("click img_btn_myguide", "text etxt_user somchai", "text etxt_pass somchai123", "click btn_signup");
        assertEquals(MyGuideActivity.class, host.top().getClass());
        assertEquals(View.VISIBLE, host.view("img_btnlogout").getVisibility());
    }

    @Test
    public void syncRunsOnlyWhenTheLastOneIsOverAnHourAway() throws Exception {
        boot();
        // At 59 minutes the stored hour and minute must stay as they were, showing no sync ran.
        lastSyncMinutesAgo(59);
        String set = lastSync();
        host.launch();
        assertEquals(set, lastSync());

        // At 61 minutes the sync runs and rewrites the stored time.
        lastSyncMinutesAgo(61);
        set = lastSync();
        host.launch();
        assertNotEquals(set, lastSync());

        // a day ago at this time of day is over an hour away too
        lastSyncMinutesAgo(24 * 60);
        host.launch();
        // A day back has the same hour and minute as now, so lastSync() could not tell the
        // difference; the test checks that the stored date moves to today instead.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), prefs("user_profile").getString("appUpdateLast", ""));
    }

    @Test
    public void syncWithTheServerOutOfReachStillOpensHome() throws Exception {
        boot();
        lastSyncMinutesAgo(120);
        // Home must still open; AppRunUpdate is set, and no dialog is left open.
        serverGoneAfter(0);
        assertEquals(MainActivity.class, host.launch().getClass());
        assertTrue(prefs("user_profile").getBoolean("AppRunUpdate", false));
        assertFalse(dialogOpen());
    }

    private void visitors(int count) {
        myDBClass db = db();
        // Old rows are deleted first, so exactly count visitors exist, with ids 501 to 500 +
        // count.
        db.deleteAllVisitor();
        for (int i = 1; i <= count; i++) {
            db.InsertVisitor("" + (500 + i), "v" + i, "v" + i, "d", "i", "http://www.travel-portal.example/images/v" + i + ".png", "r", "[]");
        }
    }

    @Test
    public void visitorPagesHoldFourAndTheRestMakeALastPage() throws Exception {
        boot();
        // Each pair is {visitors, pages}: four visitors fit on a page and any rest adds one more,
        // so 3 gives 1, 4 gives 1, 8 gives 2 and 11 gives 4 + 4 + 3 = 3 pages.
        int[][] cases = {{3, 1}, {4, 1}, {8, 2}, {11, 3}};
        for (int[] c : cases) {
            visitors(c[0]);
            // Leaving Home and coming back makes the carousel load again, so it shows the rows
            // that were just written.
            steps("click img_btnaccom", "click img_home_title");
            assertEquals(c[0] + " visitors", c[1], ((ViewPager) host.view("pager_visitor")).getAdapter().getCount());
        }
        // the last page's empty place opens nothing
        visitors(3);
        // With three visitors the fourth place, img_4, is empty, and clicking it must leave Home
        // on top.
        steps("click img_btnaccom", "click img_home_title", "click img_4");
        assertEquals(MainActivity.class, host.top().getClass());
    }

    @Test
    public void visitorGridWithOneFullPageHasNoNextPage() throws Exception {
        boot();
        // Eight visitors exactly fill the grid page, so no down button appears and the eighth
        // place still opens its detail.
        visitors(8);
        steps("click triple_visitor");
        assertEquals(View.GONE, host.view("btn_down").getVisibility());
        assertEquals(DetailVisitorActivity.class, steps("click img_visitor_8").getClass());
    }

    @Test
    public void leavingTheGridsWhileTheyLoadDoesNotCrash() throws Exception {
        boot();
        leaveWhileLoading(AllVisitorActivity.class);
        leaveWhileLoading(AllSharedRoutingActivity.class);
    }

    @Test
    public void syncPagesEndOnTheirEndValues() throws Exception {
        boot();
        // getShareRouting ends on status 0 after two pages, getVisitor on an empty third page
        assertEquals(7, count("SharedRouting"));
        assertEquals(9, count("AllVisitor"));
        // getMyFavorites2 ends on status "0": malee's five favourites come over two pages
        login("malee", "malee456");
        // Emptying AllBookmark before the sync means all five rows must come from the server
        // pages.
        db().deleteAllBookmark();
        lastSyncMinutesAgo(120);
        assertEquals(MainActivity.class, host.launch().getClass());
        assertEquals(5, count("AllBookmark"));
    }
}
