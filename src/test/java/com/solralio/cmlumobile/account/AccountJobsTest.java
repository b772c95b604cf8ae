/*
 * Drives the account, My Guide and settings screens through the harness as a user would. Each test
 * checks what an action stores in shared preferences and the local database, which screen ends on
 * top, and which toast or dialog it leaves. Every test starts with boot(), so the start-up sync
 * has run and Home is on top. Most then log in through login(), whose last click decides whether
 * MyGuideActivity or LoginActivity is on top. Network failures are simulated with serverGoneAfter
 * and plainCallsRefused, and AppTest resets their proxy selector after each test.
 */
package com.solralio.cmlumobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.solralio.cmlumobile.AppTest;
import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.AboutActivity;
import com.solralio.cmlumobile.activity.AccomActivity;
import com.solralio.cmlumobile.activity.DetailPlaceActivity;
import com.solralio.cmlumobile.activity.DetailSharedRoutingActivity;
import com.solralio.cmlumobile.activity.DetailVisitorActivity;
import com.solralio.cmlumobile.activity.EditProfileActivity;
import com.solralio.cmlumobile.activity.ForgotPasswordActivity;
import com.solralio.cmlumobile.activity.LoginActivity;
import com.solralio.cmlumobile.activity.MainActivity;
import com.solralio.cmlumobile.activity.MyGuideActivity;
import com.solralio.cmlumobile.activity.RegisterActivity;
import com.solralio.cmlumobile.activity.SettingActivity;
import com.solralio.cmlumobile.fragmentdrawer.RegisterFragmentDrawer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class AccountJobsTest extends AppTest {

    /**
     * Reads the resource id that Robolectric recorded for the drawable on that image view, so a
     * test can tell which language variant of an image is shown.
     */
    private int drawable(String id) {
        return shadowOf(((ImageView) host.view(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns one row of the My Guide list adapter, keyed by column names such as event_name and
     * types. The cast throws ClassCastException if an item is not a HashMap.
     */
    @SuppressWarnings("unchecked")
    private HashMap<String, String> row(int i) {
        return (HashMap<String, String>) ((ListView) host.view("list_myguide")).getAdapter().getItem(i);
    }

    /**
     * Counts the rows now in the My Guide list, which holds guides or favourites depending on the
     * tab pressed last.
     */
    private int rows() {
        return ((ListView) host.view("list_myguide")).getAdapter().getCount();
    }

    /**
     * A successful login stores user_id and user_name in user_profile, downloads that user's four
     * bookmarks into the local database, and shows the name on My Guide.
     */
    @Test
    public void loginStoresTheUserPullsFavouritesAndOpensMyGuide() throws Exception {
        boot();
        // login() returns the activity on top after the sign-up click, so its class tells whether
        // the login went through.
        assertEquals(MyGuideActivity.class, login("somchai", "somchai123").getClass());
        SharedPreferences user = prefs("user_profile");
        assertEquals("1", user.getString("user_id", ""));
        assertEquals("Somchai Jaidee", user.getString("user_name", ""));
        // The bookmarks are looked up by the stored id "1", so a count of four shows they were
        // saved for this user.
        assertEquals(4, db().selectBookMarkTH("1").size());
        assertEquals("Somchai Jaidee", text("txt_name"));
    }

    /**
     * Walks the login form's rejection paths in order. A wrong password gives the localized status
     * toast and leaves user_status at 0. An empty user field and then an empty password field each
     * take focus. Only valid details set user_status to 1 and open My Guide.
     */
    @Test
    public void loginStatusCodes() throws Exception {
        boot();
        assertEquals(LoginActivity.class, login("somchai", "wrong").getClass());
        assertEquals(getString(R.string.status_login_en), toast());
        assertEquals(0, prefs("user_profile").getInt("user_status", 0));
        steps("text etxt_user", "click btn_signup");
        assertTrue(host.view("etxt_user").isFocused());
        steps("text etxt_user malee", "text etxt_pass", "click btn_signup");
        assertTrue(host.view("etxt_pass").isFocused());
        steps("text etxt_pass malee456", "click btn_signup");
        assertEquals(1, prefs("user_profile").getInt("user_status", 0));
        assertEquals(MyGuideActivity.class, host.top().getClass());
    }

    @Test
    public void loginEndsWithAMessageWhenTheServerIsOutOfReach() throws Exception {
        boot();
        // The refusing proxy is installed after boot, so the start-up sync has already gone
        // through and only calls from here on fail.
        serverGoneAfter(0);
        assertEquals(LoginActivity.class, login("somchai", "somchai123").getClass());
        assertEquals("Try Again.", toast());
        assertFalse(dialogOpen());
        // the login goes through, then the favourites download fails: it ends too
        serverGoneAfter(1);
        steps("click btn_signup");
        assertEquals(LoginActivity.class, host.top().getClass());
        assertEquals("Try Again.", toast());
        assertFalse(dialogOpen());
    }

    @Test
    public void syncLoginAndProfileGoOverHttps() throws Exception {
        // The selector is installed before boot, so the start-up sync must itself go over HTTPS.
        // Login and the profile save then prove the same for their calls.
        plainCallsRefused();
        boot();
        // The expected date uses the default time zone, so the check holds only if the sync wrote
        // today's date after it completed.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), prefs("user_profile").getString("appUpdateLast", ""));
        assertEquals(MyGuideActivity.class, login("malee", "malee456").getClass());
        assertEquals(3, rows());
        steps("click img_btn_profile", "text etxt_pass_cur malee456", "click btn_send");
        assertEquals("Success.", toast());
    }

    /**
     * Reads a string resource through the activity on top, so it comes from that activity's
     * resources.
     */
    private String getString(int id) {
        return host.top().getString(id);
    }

    /**
     * Opens the register screen from the login gate and checks that the fragment under
     * fragment_navigation_drawer in the support fragment manager is a RegisterFragmentDrawer.
     */
    @Test
    public void registerButtonOpensTheRegisterScreenWithItsDrawer() throws Exception {
        boot();
        steps("click img_btn_myguide");
        assertEquals(RegisterActivity.class, steps("click img_btn_reg").getClass());
        assertTrue(((android.support.v4.app.FragmentActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer) instanceof RegisterFragmentDrawer);
    }

    @Test
    public void forgotPasswordNeedsAnEmailThenSendsIt() throws Exception {
        boot();
        steps("click img_btn_myguide");
        assertEquals(ForgotPasswordActivity.class, steps("click img_btn_forgot").getClass());
        // Sending with no e-mail must be stopped by a toast before any request.
        steps("click btn_send");
        assertEquals("Input E-mail.", toast());
        // The count of dialogs shown so far lets the test prove that the send adds exactly one,
        // the Loading progress dialog. That dialog must already be dismissed when the step
        // returns, which means the request has finished.
        int dialogs = ShadowDialog.getShownDialogs().size();
        steps("text etxt_email malee@mail.example", "click btn_send");
        Dialog sent = ShadowDialog.getLatestDialog();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("Loading...", shadowOf((ProgressDialog) sent).getMessage().toString());
        assertFalse(sent.isShowing());
        // offline, the guide button says why and the screen stays
        steps("network off", "click img_btn_myguide");
        assertEquals("Please check your internet connection and try again later.", toast());
        assertEquals(ForgotPasswordActivity.class, host.top().getClass());
    }

    /**
     * After login the logout button is visible. Pressing it opens LoginActivity, removes the user
     * keys and hides the button again.
     */
    @Test
    public void logoutRemovesTheUserKeysHidesLogoutAndOpensLogin() throws Exception {
        boot();
        login("somchai", "somchai123");
        assertEquals(View.VISIBLE, host.view("img_btnlogout").getVisibility());
        assertEquals(LoginActivity.class, steps("click img_btnlogout").getClass());
        SharedPreferences user = prefs("user_profile");
        // Every user key that login wrote must be gone while user_lat stays, so logout does not
        // clear the whole user_profile file.
        for (String key : new String[] {"user_id", "user_username", "user_name", "user_status", "user_image", "user_email"}) {
            assertFalse(key, user.contains(key));
        }
        assertTrue(user.contains("user_lat"));
        assertEquals(View.GONE, host.view("img_btnlogout").getVisibility());
    }

    /**
     * The second account shows its name, a loaded profile image and three guides. Clicking the row
     * at index 2 opens DetailSharedRoutingActivity showing that guide's name.
     */
    @Test
    public void myGuideShowsTheUsersGuidesAndOpensOne() throws Exception {
        boot();
        login("malee", "malee456");
        assertEquals("Malee Suksan", text("txt_name"));
        assertNotNull(((ImageView) host.view("img_profile")).getDrawable());
        assertEquals(3, rows());
        assertEquals("เส้นทางแบ่งปัน 6", row(0).get("event_name"));
        assertEquals(DetailSharedRoutingActivity.class, steps("item list_myguide 2").getClass());
        assertEquals("เส้นทางแบ่งปัน 2", text("txtplacename"));
    }

    /**
     * The favourites rows come ordered by type. Type "3" opens DetailVisitorActivity, "2" opens
     * DetailSharedRoutingActivity and "1" opens DetailPlaceActivity. Back after each row returns
     * to the list so the next index can be clicked.
     */
    @Test
    public void myFavouritesListPlacesRoutesAndTripsAndOpensEach() throws Exception {
        boot();
        login("malee", "malee456");
        steps("click btn_fevorite");
        assertEquals(5, rows());
        Object[][] expected = {{"3", DetailVisitorActivity.class}, {"3", DetailVisitorActivity.class},
                {"2", DetailSharedRoutingActivity.class}, {"2", DetailSharedRoutingActivity.class}, {"1", DetailPlaceActivity.class}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], row(i).get("types"));
            assertEquals(expected[i][1], steps("item list_myguide " + i).getClass());
            steps("back");
        }
    }

    @Test
    public void editProfileUploadsThePhotoOnceAndSavesTheNewName() throws Exception {
        boot();
        login("malee", "malee456");
        assertEquals(EditProfileActivity.class, steps("click img_btn_profile").getClass());
        assertEquals("Malee Suksan", text("etxt_name"));
        assertEquals("malee@mail.example", text("etxt_email"));
        File photo = File.createTempFile("malee", ".png");
        // A small file with a .png name is enough for the gallery pick step; its content is not
        // decoded here.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        steps("click btn_select_image", "choose Choose from Gallery");
        steps("pick " + photo);
        // the form takes the picked photo, and so uploads it, once
        assertEquals(1, ShadowLog.getLogsForTag("Chk Image Gallery:").size());
        // The select button shows the stored file name, which ends with an underscore and the temp
        // file's name.
        String stored = text("btn_select_image");
        assertTrue(stored, stored.endsWith("_" + photo.getName()));

        steps("text etxt_name Malee S.", "text etxt_pass_cur malee456", "click btn_send");
        assertEquals("Success.", toast());
        assertEquals(MyGuideActivity.class, host.top().getClass());
        assertEquals("Malee S.", text("txt_name"));

        // Logging out and in again reloads the profile from the server, so the new name and an
        // image path ending in the stored name prove the server kept both.
        steps("click img_btnlogout");
        login("malee", "malee456");
        assertEquals("Malee S.", prefs("user_profile").getString("user_name", ""));
        assertTrue(prefs("user_profile").getString("user_image", "").endsWith("/" + stored));

        // The name is set back so that the server's copy of the account is the same for tests that
        // run after this one.
        steps("click img_btn_profile", "text etxt_name Malee Suksan", "text etxt_pass_cur malee456", "click btn_send");
        assertEquals("Malee Suksan", prefs("user_profile").getString("user_name", ""));
    }

    /**
     * With every call and the upload socket refused, picking a photo makes the upload fail to
     * connect, and its dialog must still be closed afterwards.
     */
    @Test
    public void editProfileUploadThatCannotConnectClosesItsDialog() throws Exception {
        boot();
        login("malee", "malee456");
        steps("click img_btn_profile", "click btn_select_image", "choose Choose from Gallery");
        File photo = File.createTempFile("malee", ".png");
        serverGoneAfter(0);
        steps("pick " + photo);
        assertFalse(dialogOpen());
    }

    @Test
    public void leavingEditProfileWhileItSavesDoesNotCrash() throws Exception {
        boot();
        login("malee", "malee456");
        // The wrong current password makes this save fail on the server. leaveWhileLoading closes
        // the app before that background call runs, so the failure is handled with no screen left.
        steps("click img_btn_profile", "text etxt_pass_cur wrong");
        leaveWhileLoading(() -> host.view("btn_send").performClick());
        // a save that succeeds after its screen is gone still stores the new name
        host.launch();
        steps("click img_btn_myguide", "click img_btn_profile", "text etxt_name Malee S.", "text etxt_pass_cur malee456");
        leaveWhileLoading(() -> host.view("btn_send").performClick());
        assertEquals("Malee S.", prefs("user_profile").getString("user_name", ""));
        host.launch();
        // Restores the original name for the tests that follow.
        steps("click img_btn_myguide", "click img_btn_profile", "text etxt_name Malee Suksan", "text etxt_pass_cur malee456", "click btn_send");
    }

    /**
     * Checks the form's checks in order. With no network it gives the connection error toast. An
     * empty name, then an empty e-mail, then an empty current password each take focus. New
     * passwords that differ leave the screen open with a toast.
     */
    @Test
    public void editProfileChecksTheForm() throws Exception {
        boot();
        login("malee", "malee456");
        steps("click img_btn_profile", "network off", "click btn_send");
        assertEquals(getString(R.string.connection_error_dialog), toast());
        steps("network on", "text etxt_name", "click btn_send");
        assertTrue(host.view("etxt_name").isFocused());
        steps("text etxt_name Malee", "text etxt_email", "click btn_send");
        assertTrue(host.view("etxt_email").isFocused());
        steps("text etxt_email malee@mail.example", "click btn_send");
        assertTrue(host.view("etxt_pass_cur").isFocused());
        steps("text etxt_pass_cur malee456", "text etxt_pass_new abc", "text etxt_pass_again abd", "click btn_send");
        assertEquals("รหัสผ่านไม่ตรงกัน", toast());
        assertEquals(EditProfileActivity.class, host.top().getClass());
    }

    /**
     * Pressing btnth stores "EN" under lang_app in langApp. The settings text then reads in
     * English and btnen shows. Home and Accommodations follow with the English drawable and title,
     * and btnen switches both back to the other variants.
     */
    @Test
    public void languageButtonsSwitchAndOtherScreensFollow() throws Exception {
        boot();
        assertEquals(SettingActivity.class, steps("click img_btnsetting").getClass());
        assertEquals(View.VISIBLE, host.view("btnth").getVisibility());
        steps("click btnth");
        assertEquals("EN", prefs("langApp").getString("lang_app", ""));
        assertEquals("Setting", text("txtSetting"));
        assertEquals(View.VISIBLE, host.view("btnen").getVisibility());
        steps("back");
        assertEquals(MainActivity.class, host.top().getClass());
        assertEquals(R.drawable.btnaccom, drawable("img_btnaccom"));
        assertEquals(AccomActivity.class, steps("click img_btnaccom").getClass());
        assertEquals("ACCOMMODATIONS", text("txt_place_title"));
        steps("click img_btnsetting", "click btnen", "back");
        assertEquals("ที่พัก", text("txt_place_title"));
        assertEquals(R.drawable.btnaccomth, drawable("img_btnaccom"));
    }

    /**
     * Toggling swSeting stores "OFF" or "ON" under online_app. While it is OFF the My Guide gate
     * refuses with a toast and Home stays; ON lets the gate reach LoginActivity.
     */
    @Test
    public void onlineModeSwitchDrivesTheGates() throws Exception {
        boot();
        steps("click img_btnsetting", "click swSeting");
        assertEquals("OFF", prefs("onlineApp").getString("online_app", ""));
        steps("back", "click img_btn_myguide");
        assertEquals("Please check your setting and switch to online mode.", toast());
        assertEquals(MainActivity.class, host.top().getClass());
        steps("click img_btnsetting", "click swSeting");
        assertEquals("ON", prefs("onlineApp").getString("online_app", ""));
        assertEquals(LoginActivity.class, steps("back", "click img_btn_myguide").getClass());
    }

    /**
     * Logged out and offline, the gate refuses with the internet toast and Home stays. Logged in
     * and offline, it opens My Guide from another screen instead of refusing.
     */
    @Test
    public void myGuideGateBranches() throws Exception {
        boot();
        steps("network off", "click img_btn_myguide");
        assertEquals("Please check your internet connection and try again later.", toast());
        assertEquals(MainActivity.class, host.top().getClass());
        steps("network on");
        login("somchai", "somchai123");
        steps("click img_btnaccom");
        assertEquals(MyGuideActivity.class, steps("network off", "click img_btn_myguide").getClass());
        // offline, My Guide shows what is stored locally, also when its button is pressed
        assertEquals(4, rows());
        steps("click btn_fevorite", "click btn_myguide");
        assertEquals(4, rows());
    }

    /**
     * With every call refused after login, pressing the favourites tab and then the guides tab
     * must fall back to the four stored guides and leave no dialog open.
     */
    @Test
    public void myGuideShowsTheStoredGuidesWhenTheServerIsOutOfReach() throws Exception {
        boot();
        login("somchai", "somchai123");
        serverGoneAfter(0);
        steps("click btn_fevorite", "click btn_myguide");
        assertFalse(dialogOpen());
        assertEquals(4, rows());
    }

    @Test
    public void settingsShowLastUpdateAboutAndWebsite() throws Exception {
        boot();
        steps("click img_btnsetting");
        String shown = prefs("user_profile").getString("appUpdateShow", "");
        // The shown update time must differ from the fixed value in the assertion, which shows the
        // start-up sync replaced it. The screen shows only its first ten characters.
        assertNotEquals("2015-07-10 00:00:00", shown);
        assertEquals(shown.substring(0, 10), text("txtupdatevalue"));
        assertEquals(AboutActivity.class, steps("click txtabout").getClass());
        assertEquals(R.drawable.contentaboutth, drawable("img_about"));
        steps("back", "click btnth", "click txtabout");
        assertEquals(R.drawable.contentabout, drawable("img_about"));
        steps("back", "click txtgotowebsite");
        // The website link leaves the app, so the harness collects its intent instead of starting
        // it, and the first collected intent is checked.
        Intent web = host.takeOtherIntents().get(0);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.cityguide.example", web.getDataString());
    }
}
