/*
 * A navigation drawer fragment whose menu is a set of image buttons. A single click handler sends
 * each tap to a category screen, to home, to settings or to logout. The host activity must call
 * setUp with its DrawerLayout and Toolbar before a category or settings button is tapped, because
 * those branches close the drawer through mDrawerLayout, which only setUp assigns. On each resume,
 * the button images switch between Thai and English sets from the "langApp" preference. The logout
 * button is shown only when the "user_profile" preference reports a user status.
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
 * The fragment is its own click listener, so one onClick dispatches every menu button by its view
 * id.
 */
public class NearByFragmentDrawer extends Fragment implements View.OnClickListener {
    private static String TAG = NearByFragmentDrawer.class.getSimpleName();
    private ImageView img_btnaccom, img_btnattracion, img_btnrestaurant, img_btnservice,
            img_btnstore, img_btntransport, img_btnactivity, img_btnsetting,img_home_title, img_btnlogout;
    private boolean chkClickSetting = false;

    private RecyclerView recyclerView;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private NavigationDrawerAdapter adapter;
    private View containerView;
    private static String[] titles = null;
    private FragmentDrawerListener drawerListener;

    /**
     * Replaced with a new SharedPreferenceApp on each logout, button check and language check, so
     * it points at whichever store, "user_profile" or "langApp", the last caller opened.
     */
    SharedPreferenceApp sharedPreferenceApp;
    /**
     * Holds the most recent navigation intent; each click branch overwrites it before calling
     * startActivity.
     */
    private Intent p_page;
    private String strLang;

    public NearByFragmentDrawer() {
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Builds one NavDrawerItem per entry of the static titles array, in array order, with only the
     * title set on each.
     */
    public static List<NavDrawerItem> getData() {
        List<NavDrawerItem> data = new ArrayList<>();

        // preparing navigation drawer items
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
        // All ten buttons must be looked up here before setEvent runs, since setEvent calls
        // setOnClickListener on each of these fields.
        img_btnaccom = (ImageView) layout.findViewById(R.id.img_btnaccom);
        img_btnattracion = (ImageView) layout.findViewById(R.id.img_btnattracion);
        img_btnrestaurant = (ImageView) layout.findViewById(R.id.img_btnrestaurant);
        img_btnservice = (ImageView) layout.findViewById(R.id.img_btnservice);
        img_btnstore = (ImageView) layout.findViewById(R.id.img_btnstore);
        img_btntransport = (ImageView) layout.findViewById(R.id.img_btntransport);
        img_btnactivity = (ImageView) layout.findViewById(R.id.img_btnactivity);
        img_btnsetting = (ImageView) layout.findViewById(R.id.img_btnsetting);
        img_home_title = (ImageView) layout.findViewById(R.id.img_home_title);
        img_btnlogout = (ImageView) layout.findViewById(R.id.img_btnlogout);
        // Wiring happens once per view creation, so a recreated view gets fresh listeners on its
        // new ImageViews.
        setEvent();

        return layout;
    }

    /**
     * Registers this fragment for every button in the layout; a tap is acted on only if its id
     * matches a case in onClick.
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
     * Binds the drawer toggle to the host's DrawerLayout and Toolbar and keeps the layout for
     * closeDrawers calls in onClick; fragmentId is looked up in the activity, not in this
     * fragment's own view.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Asks the activity to rebuild its options menu whenever the drawer finishes
                // opening or closing, so menu items can follow the drawer state.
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
                // Fades the toolbar as the drawer slides: at offset 0 (closed) alpha is 1 - 0/2 =
                // 1.0, half open gives 1 - 0.5/2 = 0.75, fully open gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the DrawerLayout has laid out, letting the toggle
        // icon match the drawer's actual open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    private void showHomeActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // NEW_TASK with CLEAR_TASK empties the current task, so MainActivity becomes its only
        // activity and Back from home does not return to earlier screens.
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
                // The host's back handling runs before the category screen starts; with the
                // default Activity behaviour this finishes the current screen, so the category
                // screen replaces it instead of stacking on it.
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), AccomActivity.class);
                // The category code is sent as a String extra, so the receiving activity has to
                // read it with getStringExtra; each category button passes its own fixed code.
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

            // Unlike the category branches, settings does not call onBackPressed, so the current
            // screen stays beneath the settings screen.
            case R.id.img_btnsetting:
                p_page = new Intent(getActivity(), SettingActivity.class);
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;

            case R.id.img_btnlogout:
                // deleteAllMyGuide runs after logoutUser whether or not the user record was
                // removed.
                logoutUser();
                deleteAllMyGuide();
                break;
        }

    }

    /**
     * Opens a new database helper on each call and runs its deleteAllMyGuide.
     */
    private void deleteAllMyGuide() {
        myDBClass dbClass = new myDBClass(getActivity());
        dbClass.deleteAllMyGuide();
    }


    private void logoutUser() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");

        // The back handling, hidden button and login screen happen only when deleteUser returns
        // true; otherwise the tap changes nothing visible.
        if (sharedPreferenceApp.deleteUser()) {
            getActivity().onBackPressed();
            // Hides logout at once so the drawer does not offer it again before the next resume
            // re-runs chkShowBTN.
            img_btnlogout.setVisibility(View.GONE);

            p_page = new Intent(getActivity(), LoginActivity.class);
            startActivity(p_page);
        }
    }

    private void chkShowBTN() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        // Re-reads the login status from "user_profile" each time, so the button follows the
        // stored state rather than any cached value.
        if (sharedPreferenceApp.getUserStatus()) {
            img_btnlogout.setVisibility(View.VISIBLE);
        } else {
            img_btnlogout.setVisibility(View.GONE);
        }
    }

    private void chkLangApp() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        strLang = sharedPreferenceApp.getDataLang();
        // Only the exact, case-sensitive value "TH" selects the Thai images; any other stored
        // value falls back to English.
        if (strLang.equals("TH")) {
            langTh();
        } else {
            langEn();
        }
    }

    /**
     * Sets all nine menu images to the English set, including the logout button; the home title
     * image is left as the layout defines it.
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

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume picks up language or login changes made on other screens, such as
        // settings or login, when the user returns.
        chkLangApp();
        chkShowBTN();
    }

    /**
     * Callback contract for reporting a drawer item selection with the tapped view and its
     * position; setDrawerListener stores the one implementation.
     */
    public interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }
}
