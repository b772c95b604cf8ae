/*
 * Builds the same image-button drawer for the guide screen, but it leaves the current screen
 * before opening another. onCreateView inflates the shared layout and routes every button click to
 * onClick. The host must call setUp with its DrawerLayout and Toolbar before any button is tapped.
 * The title button restarts the main screen in a fresh task. Category buttons trigger the host's
 * back handling and then launch their activity. Button images follow a stored Thai or English
 * preference. They are refreshed on start, on resume and on each drawer slide, while the logout
 * button's visibility follows a stored user status on resume. Logout clears local guide entries
 * first and then deletes the stored user.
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

public class MyGuideFragmentDrawer extends Fragment implements View.OnClickListener {

    private static String TAG = MyGuideFragmentDrawer.class.getSimpleName();
    /**
     * getData reads this array, so it must be filled before getData is called.
     */
    private static String[] titles = null;
    private FragmentDrawerListener drawerListener;
    private RecyclerView recyclerView;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private NavigationDrawerAdapter adapter;
    private View containerView;

    /**
     * Null until onCreateView runs; chkLangApp, which the drawer slide callback also calls, needs
     * these to exist.
     */
    private ImageView img_btnaccom,img_btnattracion,img_btnrestaurant,img_btnservice,img_btnstore,img_btntransport,
            img_btnactivity,img_btnsetting,img_home_title,img_btnlogout;

    /**
     * Used by logoutUser; onClick declares its own local with this name.
     */
    private Intent p_page;

    /**
     * Re-created with the user_profile or the langApp name depending on the caller, so it holds
     * only the last one opened.
     */
    SharedPreferenceApp sharedPreferenceApp;

    private String strLang;

    private boolean chkClickSetting = false;

    public MyGuideFragmentDrawer(){

    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Produces one NavDrawerItem per title, in array order; an empty array yields an empty list.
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
        // Inflates the same layout as the home drawer, so both drawers share the same view ids.
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        img_home_title = (ImageView)layout.findViewById(R.id.img_home_title);
        img_btnaccom = (ImageView) layout.findViewById(R.id.img_btnaccom);
        img_btnattracion = (ImageView) layout.findViewById(R.id.img_btnattracion);
        img_btnrestaurant = (ImageView) layout.findViewById(R.id.img_btnrestaurant);
        img_btnservice = (ImageView) layout.findViewById(R.id.img_btnservice);
        img_btnstore = (ImageView) layout.findViewById(R.id.img_btnstore);
        img_btntransport = (ImageView) layout.findViewById(R.id.img_btntransport);
        img_btnactivity = (ImageView) layout.findViewById(R.id.img_btnactivity);
        img_btnsetting = (ImageView) layout.findViewById(R.id.img_btnsetting);
        img_btnlogout = (ImageView) layout.findViewById(R.id.img_btnlogout);

        // Runs after every lookup, because setEvent touches each field.
        setEvent();
        return layout;
    }

    public void setEvent(){
        img_home_title.setOnClickListener(this);
        img_btnlogout.setOnClickListener(this);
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
     * Keeps drawerLayout for onClick and builds the toggle. It needs getActivity, so it must run
     * while the fragment is attached.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Rebuilds the host's options menu when the drawer has fully opened.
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
                // Re-reads the language preference on every slide callback, so the images match
                // the current setting while the drawer is still being pulled.
                chkLangApp();
                // Alpha falls from 1 when closed to 0.5 when fully open; for example, slideOffset
                // 0.4 gives 0.8.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Deferred so syncState sees the drawer's state after pending layout work, which keeps the
        // toggle icon in step.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    // Go back to the main screen in a fresh task, clearing the back stack
    private void showHomeActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // finish also ends this host activity, so it is not left behind the new main screen.
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // Each category case runs the host's back handling before building its intent, and each
        // passes its own loadType string.
        switch (v.getId()) {
            case R.id.img_home_title:
                showHomeActivity();
                break;
            case R.id.img_btnaccom:
                getActivity().onBackPressed();
                // This local shadows the field, and the later cases reuse it because a switch body
                // is one scope.
                Intent p_page = new Intent(getActivity(), AccomActivity.class);
                p_page.putExtra("loadType","1");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.img_btnattracion:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), AttraActivity.class);
                p_page.putExtra("loadType","2");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.img_btnrestaurant:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), RestaActivity.class);
                p_page.putExtra("loadType","3");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.img_btnservice:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), ServiceActivity.class);
                p_page.putExtra("loadType","5");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.img_btnstore:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), StoreActivity.class);
                p_page.putExtra("loadType","6");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.img_btntransport:
                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), TranActivity.class);
                p_page.putExtra("loadType","8");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.img_btnactivity:

                getActivity().onBackPressed();
                p_page = new Intent(getActivity(), ActivityActivity.class);
                p_page.putExtra("loadType","9");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.img_btnsetting:

                // Unlike the category buttons, settings does not trigger back handling first and
                // passes no loadType.
                p_page = new Intent(getActivity(), SettingActivity.class);
                startActivity(p_page);
                mDrawerLayout.closeDrawers();



                break;
            case R.id.img_btnlogout:
                // The guide rows are deleted before the user is deleted, and the deletion runs
                // whether or not logoutUser succeeds.
                deleteAllMyGuide();
                logoutUser();
                break;
            default:
                break;
        }
    }

    private void deleteAllMyGuide(){
        myDBClass dbClass = new myDBClass(getActivity());
        dbClass.deleteAllMyGuide();
    }


    private void logoutUser() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        // On success it triggers back handling, hides logout and opens the login screen; on false,
        // nothing on screen changes.
        if (sharedPreferenceApp.deleteUser()) {
            getActivity().onBackPressed();
            img_btnlogout.setVisibility(View.GONE);
            p_page = new Intent(getActivity(), LoginActivity.class);
            startActivity(p_page);
        }
    }
    private void chkShowBTN(){
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        // A false status uses GONE, so the button takes no space in the layout.
        if (sharedPreferenceApp.getUserStatus()) {
            img_btnlogout.setVisibility(View.VISIBLE);
        } else {
            img_btnlogout.setVisibility(View.GONE);
        }
    }

    private void chkLangApp() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        strLang = sharedPreferenceApp.getDataLang();
        // Only the exact, case-sensitive value TH selects the Thai images; every other value falls
        // back to English.
        if (strLang.equals("TH")) {
            langTh();
        }else{
            langEn();
        }
    }

    /**
     * Both language methods set the same nine buttons, and neither changes img_home_title.
     */
    private void langEn(){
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

    private void langTh(){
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
        // Sets the images as soon as the fragment is visible; onResume then applies them again
        // along with the logout visibility.
        chkLangApp();

    }

    @Override
    public void onResume() {
        super.onResume();
        chkLangApp();
        // Runs after chkLangApp on every resume, so a login made on another screen shows the
        // logout button on return.
        chkShowBTN();
    }

    /**
     * Callback type stored by setDrawerListener; it takes the tapped view and a position.
     */
    public interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }

}
