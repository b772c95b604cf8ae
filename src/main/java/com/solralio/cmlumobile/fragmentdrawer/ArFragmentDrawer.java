/*
 * Builds an image-button navigation drawer and keeps its look in step with stored settings.
 * onCreateView binds the ten buttons and points them all at one onClick. setUp, called by the host
 * with its DrawerLayout and Toolbar, must come before any tap that closes the drawer. Each resume
 * re-reads the "langApp" store to choose Thai or English images and the "user_profile" store to
 * show or hide logout. All seven category buttons, including activity, start a screen with a
 * "loadType" string; settings opens without one, and logout clears the user and the local guide
 * data.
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
 * One onClick serves all ten buttons, so it tells them apart only by view id.
 */
public class ArFragmentDrawer extends Fragment implements View.OnClickListener {

    private static String TAG = ArFragmentDrawer.class.getSimpleName();

    private RecyclerView recyclerView;
    /**
     * Stays null until setUp creates it; it handles the toolbar fade and the drawer indicator.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private NavigationDrawerAdapter adapter;
    /**
     * Filled only by setUp. All click branches except home and logout call closeDrawers on it, so
     * tapping one of those buttons before setUp has run has no drawer to close.
     */
    private DrawerLayout mDrawerLayout;
    private FragmentDrawerListener drawerListener;

    private View containerView;
    private static String[] titles = null;
    private ImageView img_btnattracion, img_btnaccom, img_btnrestaurant, img_btnactivity, img_btnservice,
            img_btnstore, img_btntransport, img_btnsetting, img_home_title,img_btnlogout;
    private boolean  chkClickSetting = false;

    /**
     * A new instance is made for each read, against "user_profile" or "langApp", so the field only
     * reflects the latest store opened.
     */
    SharedPreferenceApp sharedPreferenceApp;
    private String strLang;
    /**
     * Written only by logoutUser; the click branches use local intents of the same name instead.
     */
    private Intent p_page;


    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Returns one NavDrawerItem for each entry of the static titles array, keeping array order and
     * setting nothing but the title.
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

    /**
     * Kept public and empty so the framework can rebuild the fragment after a configuration change
     * or a process restart.
     */
    public ArFragmentDrawer() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the fragment manager.
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);



        img_btnaccom= (ImageView) layout.findViewById(R.id.img_btnaccom);
        img_btnattracion= (ImageView) layout.findViewById(R.id.img_btnattracion);
        img_btnrestaurant = (ImageView) layout.findViewById(R.id.img_btnrestaurant);
        img_btnservice= (ImageView) layout.findViewById(R.id.img_btnservice);
        img_btnstore= (ImageView) layout.findViewById(R.id.img_btnstore);
        img_btntransport= (ImageView) layout.findViewById(R.id.img_btntransport);
        img_btnactivity= (ImageView) layout.findViewById(R.id.img_btnactivity);
        img_btnsetting= (ImageView) layout.findViewById(R.id.img_btnsetting);
        img_home_title = (ImageView) layout.findViewById(R.id.img_home_title);
        img_btnlogout= (ImageView) layout.findViewById(R.id.img_btnlogout);

       // setEvent must follow the lookups above, because it calls setOnClickListener on all ten
       // fields.
       setEvent();



        return layout;
    }

    public void setEvent(){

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
     * Call it only once the fragment is attached, since it uses getActivity(). fragmentId must
     * name a view in the activity's layout, as the lookup goes through the activity.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Rebuilding the options menu on each open and close lets the host show a
                // different menu for each drawer state.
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
                // Fades the toolbar to half opacity as the drawer opens. With a slideOffset of 0.2
                // the alpha is 1 - 0.1 = 0.9, and a fully open drawer gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };

        // Registering the toggle here is what makes the overridden callbacks fire at all.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Posting syncState defers it until after layout, when the drawer has its final state, so
        // the indicator shows the right icon.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();

            }
        });

    }

    /**
     * These flags clear the whole task and make MainActivity its only screen; finish() also ends
     * the host explicitly.
     */
    private void showHomeActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.img_home_title:
                showHomeActivity();
                break;

            // Category branches share one order: the host's back handling first, then the new
            // screen, then the drawer closes.
            case R.id.img_btnattracion:{

                getActivity().onBackPressed();

                Intent p_page = new Intent(getActivity(),AttraActivity.class);
                // The loadType codes are Strings: "1" AccomActivity, "2" AttraActivity, "3"
                // RestaActivity, "5" ServiceActivity, "6" StoreActivity, "8" TranActivity, "9"
                // ActivityActivity. Reading one with getIntExtra would not find it.
                p_page.putExtra("loadType","2");
                startActivity(p_page);
               // Closing after the launch means the drawer is already shut if the user returns to
               // this host.
               mDrawerLayout.closeDrawers();

            }
            break;

            case R.id.img_btnaccom:{

                getActivity().onBackPressed();

                Intent p_page = new Intent(getActivity(),AccomActivity.class);
                p_page.putExtra("loadType","1");
                startActivity(p_page);
               mDrawerLayout.closeDrawers();

            }
            break;
            case R.id.img_btnrestaurant:{

                getActivity().onBackPressed();

                Intent p_page = new Intent(getActivity(),RestaActivity.class);
                p_page.putExtra("loadType","3");
                startActivity(p_page);
               mDrawerLayout.closeDrawers();

            }
            break;
            case R.id.img_btnservice:{

                getActivity().onBackPressed();

                Intent p_page = new Intent(getActivity(),ServiceActivity.class);
                p_page.putExtra("loadType","5");
                startActivity(p_page);
               mDrawerLayout.closeDrawers();

            }
            break;
            case R.id.img_btnstore:{

                getActivity().onBackPressed();

                Intent p_page = new Intent(getActivity(),StoreActivity.class);
                p_page.putExtra("loadType","6");
                startActivity(p_page);
               mDrawerLayout.closeDrawers();

            }
            break;
            case R.id.img_btntransport:{

                getActivity().onBackPressed();

                Intent p_page = new Intent(getActivity(),TranActivity.class);
                p_page.putExtra("loadType","8");
                startActivity(p_page);
               mDrawerLayout.closeDrawers();

            }
            break;

            // The activity button follows the same pattern as the other categories, with loadType
            // "9".
            case R.id.img_btnactivity:{

            getActivity().onBackPressed();

            Intent p_page = new Intent(getActivity(),ActivityActivity.class);
           p_page.putExtra("loadType","9");
           startActivity(p_page);
           mDrawerLayout.closeDrawers();

            }
       break;
            // Settings opens without any back handling, so the host stays below SettingActivity as
            // it was.
            case R.id.img_btnsetting:{

            Intent p_page = new Intent(getActivity(),SettingActivity.class);
            startActivity(p_page);
            mDrawerLayout.closeDrawers();


            }

break;
            // The guide data is deleted after logoutUser whatever deleteUser returned, so a failed
            // logout still clears it.
            case R.id.img_btnlogout:
                logoutUser();
                deleteAllMyGuide();
                break;


        }


    }

    private void deleteAllMyGuide() {
        myDBClass dbClass = new myDBClass(getActivity());
        dbClass.deleteAllMyGuide();
    }


    /**
     * Acts only when deleteUser returns true: it runs the host's back handling, hides logout and
     * opens LoginActivity. A false result leaves the screen unchanged.
     */
    private void logoutUser() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        if (sharedPreferenceApp.deleteUser()) {

            getActivity().onBackPressed();
            // Hiding here matters because chkShowBTN does not run again until the next resume.
            img_btnlogout.setVisibility(View.GONE);

            p_page = new Intent(getActivity(), LoginActivity.class);
            startActivity(p_page);


        }
    }

    /**
     * Shows logout only while the "user_profile" store reports a logged-in user, and hides it
     * otherwise.
     */
    private void chkShowBTN(){
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        if (sharedPreferenceApp.getUserStatus()) {
            img_btnlogout.setVisibility(View.VISIBLE);
        }else{
            img_btnlogout.setVisibility(View.GONE);
        }

    }

    public interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }


    /**
     * Only the exact string "TH" picks Thai images. Every other value, for example "th" or "EN",
     * gets the English set.
     */
    private void chkLangApp(){

        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        strLang = sharedPreferenceApp.getDataLang();
        if (strLang.equals("TH")) {

            langTh();

        } else {
            langEn();
        }

    }


    /**
     * Covers nine buttons; img_home_title is never changed and keeps its layout image.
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

    /**
     * Must stay in step with langEn: a button left out of either method keeps the other language's
     * image after a switch.
     */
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


    }

    /**
     * Re-reading language and login state on every resume lets changes made in SettingActivity or
     * LoginActivity take effect as soon as this screen returns. This depends on the views that
     * onCreateView bound before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();

       chkLangApp();
       chkShowBTN();

    }

}
