/*
 * Drives a navigation drawer of image buttons in which the service button only closes the drawer,
 * while every other category button, restaurant included, opens its own screen. onCreateView
 * inflates the shared drawer layout and binds ten ImageViews, and setEvent sends their clicks to
 * onClick. The host calls setUp with its DrawerLayout and Toolbar to wire the toggle and store the
 * DrawerLayout that onClick closes, so setUp must come before any tap. Each resume reloads the
 * Thai or English button images and shows the logout button only while a user is logged in, both
 * from shared preferences.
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
import com.solralio.cmlumobile.activity.SettingActivity;
import com.solralio.cmlumobile.activity.StoreActivity;
import com.solralio.cmlumobile.activity.TranActivity;
import com.solralio.cmlumobile.adapter.NavigationDrawerAdapter;
import com.solralio.cmlumobile.model.NavDrawerItem;
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.myDBClass;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragmentDrawer extends Fragment implements View.OnClickListener {
    private static String TAG = ServiceFragmentDrawer.class.getSimpleName();
    /**
     * Assigned in onCreateView and null until then; onResume's helpers change their images and
     * visibility, so the view must already exist.
     */
    private ImageView img_btnaccom, img_btnattracion, img_btnrestaurant, img_btnservice, img_btnstore, img_btntransport, img_btnactivity, img_btnsetting, img_btnlogout, img_home_title;
    /**
     * Written only by logoutUser; the onClick cases use block-scoped locals with this name
     * instead.
     */
    Intent p_page;
    private RecyclerView recyclerView;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private NavigationDrawerAdapter adapter;
    private View containerView;
    /**
     * One static array shared across instances; getData needs it non-null.
     */
    private static String[] titles = null;
    private FragmentDrawerListener drawerListener;
    /**
     * Holds whichever preference file a helper opened last, "user_profile" or "langApp".
     */
    SharedPreferenceApp sharedPreferenceApp;
    private String strLang;
    private boolean chkClickSetting = false;

    public ServiceFragmentDrawer() {

    }

    /**
     * Keeps the given callback; null clears the previous one.
     */
    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Returns a new list with one NavDrawerItem per title, kept in the same order; no titles gives
     * an empty list.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as the other drawers; attachToRoot is false because the fragment manager
        // attaches the view.
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        img_btnaccom = (ImageView) layout.findViewById(R.id.img_btnaccom);
        img_btnattracion = (ImageView) layout.findViewById(R.id.img_btnattracion);
        img_btnrestaurant = (ImageView) layout.findViewById(R.id.img_btnrestaurant);
        img_btnservice = (ImageView) layout.findViewById(R.id.img_btnservice);
        img_btnstore = (ImageView) layout.findViewById(R.id.img_btnstore);
        img_btntransport = (ImageView) layout.findViewById(R.id.img_btntransport);
        img_btnactivity = (ImageView) layout.findViewById(R.id.img_btnactivity);
        img_btnsetting = (ImageView) layout.findViewById(R.id.img_btnsetting);
        img_btnlogout = (ImageView) layout.findViewById(R.id.img_btnlogout);
        img_home_title = (ImageView) layout.findViewById(R.id.img_home_title);

        // Placed after the lookups because it needs the assigned views.
        setEvent();
        return layout;
    }

    /**
     * All ten views share this fragment as listener, and onClick separates them by id.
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
     * The container id is resolved in the host activity; mDrawerLayout, needed by every onClick
     * case but home and logout, is set only here.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // The toggle drives the toolbar's drawer icon, and each open or close invalidates the
        // options menu so it is rebuilt.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            // Worked values for the alpha below: offset 0 gives 1.0, 0.5 gives 0.75, and 1 gives
            // 0.5.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Fade the toolbar as the drawer slides open.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };

        // Registers the toggle so open, close and slide callbacks reach it.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Deferred with post so the toggle reads the drawer state after layout and shows the
        // matching icon.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    /**
     * Clears the whole task and starts MainActivity as its new root, then finishes this activity.
     */
    private void showHomeActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // Ids not listed below are ignored.
        switch (v.getId()) {
            case R.id.img_home_title:
                showHomeActivity();
                break;
            case R.id.img_btnaccom: {
                // The host handles back before the chosen category activity is started, then the
                // drawer is closed.
                getActivity().onBackPressed();
                Intent p_page = new Intent(getActivity(), AccomActivity.class);
                p_page.putExtra("loadType", "1");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            }
            case R.id.img_btnattracion: {
                getActivity().onBackPressed();
                Intent p_page = new Intent(getActivity(), AttraActivity.class);
                p_page.putExtra("loadType", "2");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            }
            case R.id.img_btnrestaurant: {
                getActivity().onBackPressed();
                // The restaurant screen is reached from here with loadType "3", while the
                // restaurant drawer only closes itself for this button.
                Intent p_page = new Intent(getActivity(),RestaActivity.class);
                p_page.putExtra("loadType", "3");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            }
            // Tapping this drawer's own category just closes the drawer, without a back press or a
            // new screen.
            case R.id.img_btnservice:
                mDrawerLayout.closeDrawers();
                break;
            case R.id.img_btnstore: {
                getActivity().onBackPressed();
                Intent p_page = new Intent(getActivity(), StoreActivity.class);
                p_page.putExtra("loadType", "6");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            }
            case R.id.img_btntransport: {
                getActivity().onBackPressed();
                Intent p_page = new Intent(getActivity(), TranActivity.class);
                p_page.putExtra("loadType", "8");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            }
            case R.id.img_btnactivity: {
                getActivity().onBackPressed();
                Intent p_page = new Intent(getActivity(), ActivityActivity.class);
                p_page.putExtra("loadType", "9");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            }
            // Opens settings on top of the current screen with no back press, so onResume re-reads
            // language and login state when it closes.
            case R.id.img_btnsetting: {
                Intent p_page = new Intent(getActivity(), SettingActivity.class);
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            }
            // The profile is removed first; the guide data is then cleared no matter what
            // deleteUser returned.
            case R.id.img_btnlogout:
                logoutUser();
                deleteAllMyGuide();
                break;

        }
    }

    /**
     * Creates the database helper on the host activity and deletes every stored guide row through
     * it.
     */
    private void deleteAllMyGuide() {
        myDBClass dbClass = new myDBClass(getActivity());
        dbClass.deleteAllMyGuide();
    }

    /**
     * A false result from deleteUser leaves the screen, the logout button and navigation
     * unchanged.
     */
    private void logoutUser() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        if (sharedPreferenceApp.deleteUser()) {
            getActivity().onBackPressed();
            img_btnlogout.setVisibility(View.GONE);
            p_page = new Intent(getActivity(), LoginActivity.class);
            startActivity(p_page);
        }
    }

    /**
     * The logout button appears only when getUserStatus is true; otherwise GONE removes it from
     * the layout.
     */
    private void chkShowBTN() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        if (sharedPreferenceApp.getUserStatus()) {
            img_btnlogout.setVisibility(View.VISIBLE);
        } else {
            img_btnlogout.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly "TH" selects Thai; every other stored value gives English.
     */
    private void chkLangApp() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        strLang = sharedPreferenceApp.getDataLang();
        if (strLang.equals("TH")) {
            langTh();
        } else {
            langEn();
        }
    }

    /**
     * English image set for the nine menu buttons, leaving the home title as it is.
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
        img_btnlogout.setImageResource(R.drawable.menu_logout_en);
    }

    /**
     * Thai image set for the same nine buttons, so either language fully overwrites the other.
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
        img_btnlogout.setImageResource(R.drawable.menu_logout_th);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Reapplies language and logout state on every resume so changes made elsewhere appear without
     * recreating the fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        chkLangApp();
        chkShowBTN();
    }

    /**
     * Contract for a host wanting item selections, registered through setDrawerListener.
     */
    public static interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }
}
