/*
 * A navigation drawer fragment with the same image-button menu, click routing, logout flow and
 * resume checks as the near-by drawer. It also re-applies the Thai or English button images on
 * every drawer slide event, not only on resume. Here the language switch changes eight images and
 * leaves the logout button's image untouched. The host activity must call setUp before a category
 * or settings button is tapped, since those branches close the drawer through mDrawerLayout.
 * Logout removes the stored user and then clears saved guides through the database helper.
 */
package com.solralio.cmlumobile.fragmentdrawer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solralio.cmlumobile.R;
import com.solralio.cmlumobile.activity.AccomActivity;
import com.solralio.cmlumobile.activity.ActivityActivity;
import com.solralio.cmlumobile.activity.AttraActivity;
import com.solralio.cmlumobile.activity.LoginActivity;
import com.solralio.cmlumobile.activity.MainActivity;
import com.solralio.cmlumobile.activity.RestaActivity;
import com.solralio.cmlumobile.activity.ServiceActivity;
import com.solralio.cmlumobile.activity.SettingActivity;
import com.solralio.cmlumobile.activity.StoreActivity;
import com.solralio.cmlumobile.activity.TranActivity;
import com.solralio.cmlumobile.adapter.NavigationDrawerAdapter;
import com.solralio.cmlumobile.model.NavDrawerItem;
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.myDBClass;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves every menu button, telling them apart by view id.
 */
public class RegisterFragmentDrawer extends Fragment implements View.OnClickListener{
    private static String TAG = RegisterFragmentDrawer.class.getSimpleName();
    private ImageView img_btnaccom, img_btnattracion, img_btnrestaurant, img_btnservice,
            img_btnstore, img_btntransport, img_btnactivity, img_btnsetting,img_home_title,img_btnlogout;

    private RecyclerView recyclerView;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private NavigationDrawerAdapter adapter;
    private View containerView;
    private static String[] titles = null;
    private FragmentDrawerListener drawerListener;

    private boolean chkClickSetting = false;

    /**
     * Reassigned by each logout, button check and language check to either the "user_profile" or
     * the "langApp" store, whichever the latest caller opened.
     */
    SharedPreferenceApp sharedPreferenceApp;
    /**
     * Overwritten by every navigation branch with the intent it is about to start.
     */
    private Intent p_page;
    private String strLang;

    public RegisterFragmentDrawer() {
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Produces a list with one NavDrawerItem per titles entry, keeping array order and setting
     * only the title.
     */
    public static List<NavDrawerItem> getData() {
        List<NavDrawerItem> data = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            NavDrawerItem navItem = new NavDrawerItem();
            navItem.setTitle(titles[i]);
            data.add(navItem);
        }
        return data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating view layout
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // Each field must be filled before setEvent, which attaches this fragment as listener to
        // all ten of them.
        img_home_title = (ImageView) layout.findViewById(R.id.img_home_title);
        img_btnaccom = (ImageView) layout.findViewById(R.id.img_btnaccom);
        img_btnattracion = (ImageView) layout.findViewById(R.id.img_btnattracion);
        img_btnrestaurant = (ImageView) layout.findViewById(R.id.img_btnrestaurant);
        img_btnservice = (ImageView) layout.findViewById(R.id.img_btnservice);
        img_btnstore = (ImageView) layout.findViewById(R.id.img_btnstore);
        img_btntransport = (ImageView) layout.findViewById(R.id.img_btntransport);
        img_btnactivity = (ImageView) layout.findViewById(R.id.img_btnactivity);
        img_btnsetting = (ImageView) layout.findViewById(R.id.img_btnsetting);
        img_btnlogout = (ImageView) layout.findViewById(R.id.img_btnlogout);
        setEvent();

        return layout;
    }

    /**
     * Attaches the fragment as listener on all ten buttons; onClick has a case for each of these
     * ids.
     */
    public void setEvent() {
        img_home_title.setOnClickListener(this);
        img_btnaccom.setOnClickListener(this);
        img_btnattracion.setOnClickListener(this);
        img_btnrestaurant.setOnClickListener(this);
        img_btnservice.setOnClickListener(this);
        img_btnstore.setOnClickListener(this);
        img_btntransport.setOnClickListener(this);
        img_btnactivity.setOnClickListener(this);
        img_btnsetting.setOnClickListener(this);
        img_btnlogout.setOnClickListener(this);
    }

    /**
     * Connects the toggle to the supplied DrawerLayout and Toolbar and stores the layout that
     * onClick later uses to close the drawer.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Rebuilds the options menu at the end of each open or close so the menu can
                // reflect drawer state.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Re-reads the language preference and resets the images on each slide callback,
                // so a language change shows as soon as the drawer is dragged, even without a
                // resume.
                chkLangApp();
                // Toolbar alpha follows the slide: closed (0) keeps 1.0, offset 0.4 gives 1 - 0.2
                // = 0.8, fully open (1) gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Posting defers syncState until the layout pass, so the hamburger icon reflects the
        // drawer's real state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    private void showHomeActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // Clearing the task and starting fresh leaves MainActivity alone in the back stack; finish
        // also closes this screen explicitly.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_home_title:
                showHomeActivity();
                break;

            case R.id.img_btnaccom:
                // Back handling runs first; under the default Activity behaviour it finishes the
                // current screen, so the category screen takes its place.
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), AccomActivity.class);
                // Each category sends a fixed code as a String "loadType" extra, which the target
                // must read as a string.
                p_page.putExtra("loadType", "1");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;

            case R.id.img_btnattracion:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), AttraActivity.class);
                p_page.putExtra("loadType", "2");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;

            case R.id.img_btnrestaurant:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), RestaActivity.class);
                p_page.putExtra("loadType", "3");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;

            case R.id.img_btnservice:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), ServiceActivity.class);
                p_page.putExtra("loadType", "5");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;

            case R.id.img_btnstore:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), StoreActivity.class);
                p_page.putExtra("loadType", "6");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;

            case R.id.img_btntransport:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), TranActivity.class);
                p_page.putExtra("loadType", "8");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;

            case R.id.img_btnactivity:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), ActivityActivity.class);
                p_page.putExtra("loadType", "9");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;

            // Settings opens on top of the current screen without calling onBackPressed first.
            case R.id.img_btnsetting:
                p_page = new Intent(getActivity(), SettingActivity.class);
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;

            case R.id.img_btnlogout:
                // Guide data is deleted even when logoutUser found no user to delete.
                logoutUser();
                deleteAllMyGuide();
                break;
        }

    }

    /**
     * A new helper is created per call and asked to delete all guide entries through
     * deleteAllMyGuide.
     */
    private void deleteAllMyGuide() {
        myDBClass dbClass = new myDBClass(getActivity());
        dbClass.deleteAllMyGuide();
    }


    private void logoutUser() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");

        // Only a successful deleteUser triggers back handling, hides logout and opens the login
        // screen.
        if (sharedPreferenceApp.deleteUser()) {
            getActivity().onBackPressed();
            img_btnlogout.setVisibility(View.GONE);

            p_page = new Intent(getActivity(), LoginActivity.class);
            startActivity(p_page);
        }
    }

    private void chkShowBTN() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        // Shows logout only while the stored user status is true, and hides it otherwise.
        if (sharedPreferenceApp.getUserStatus()) {
            img_btnlogout.setVisibility(View.VISIBLE);
        } else {
            img_btnlogout.setVisibility(View.GONE);
        }
    }

    private void chkLangApp() {

        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        strLang = sharedPreferenceApp.getDataLang();
        // Matches "TH" exactly and case-sensitively; every other value, including lowercase "th",
        // selects English.
        if (strLang.equals("TH")) {
            langTh();
        } else {
            langEn();
        }
    }

    /**
     * Switches eight menu images to English; the logout and home title images are not changed
     * here.
     */
    private void langEn() {
        img_btnaccom.setImageResource(R.drawable.btnaccom);
        img_btnattracion.setImageResource(R.drawable.btnattracion);
        img_btnrestaurant.setImageResource(R.drawable.btnrestaurant);
        img_btnservice.setImageResource(R.drawable.btnservice);
        img_btnstore.setImageResource(R.drawable.btnstore);
        img_btntransport.setImageResource(R.drawable.btntransport);
        img_btnactivity.setImageResource(R.drawable.btnactivity);
        img_btnsetting.setImageResource(R.drawable.btnsettingen);
    }

    /**
     * Thai counterpart of langEn, changing the same eight buttons.
     */
    private void langTh() {
        img_btnaccom.setImageResource(R.drawable.btnaccomth);
        img_btnattracion.setImageResource(R.drawable.btnattracionth);
        img_btnrestaurant.setImageResource(R.drawable.btnrestaurantth);
        img_btnservice.setImageResource(R.drawable.btnserviceth);
        img_btnstore.setImageResource(R.drawable.btnstoreth);
        img_btntransport.setImageResource(R.drawable.btntransportth);
        img_btnactivity.setImageResource(R.drawable.btnactivityth);
        img_btnsetting.setImageResource(R.drawable.btnsettingth);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Language and login visibility are re-checked on every resume so changes made on other
        // screens take effect.
        chkLangApp();
        chkShowBTN();
    }

    /**
     * Interface for selection callbacks carrying the tapped view and its position;
     * setDrawerListener keeps a single implementation.
     */
    public interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }
}
