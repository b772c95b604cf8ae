/*
 * Drives a side navigation drawer of image buttons that switch between category screens, return
 * home, open settings or log out. onCreateView inflates the layout, finds the ten image views and
 * routes every tap to onClick. The host activity must call setUp with its DrawerLayout and Toolbar
 * before any tap that closes the drawer, because mDrawerLayout is only set there. On every resume,
 * the button images are set to Thai or English from the "langApp" preferences, and the logout
 * button is shown or hidden from the "user_profile" preferences. Each category tap runs the host's
 * back handling, starts that category's activity with its own loadType extra and closes the
 * drawer.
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

public class AccomFragmentDrawer extends Fragment implements View.OnClickListener {

    private static String TAG = AccomFragmentDrawer.class.getSimpleName();
    private ImageView img_btnaccom;
    private ImageView img_btnattracion;
    private ImageView img_btnrestaurant;
    private ImageView img_btnservice;
    private ImageView img_btnstore;
    private ImageView img_btntransport;
    private ImageView img_btnactivity;
    private ImageView img_btnsetting;
    private ImageView img_home_title;
    private ImageView img_btnlogout;
    private RecyclerView recyclerView;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private NavigationDrawerAdapter adapter;

    /**
     * Holds the last language code read. Only "TH" selects the Thai images.
     */
    private String strLang;
    private boolean chkClickSetting = false;

    SharedPreferenceApp sharedPreferenceApp;

    Intent p_page;

    private View containerView;
    /**
     * This array is static, so every instance shares it, and getData reads it.
     */
    private static String[] titles = null;
    private FragmentDrawerListener drawerListener;

    /**
     * Stores the callback a host registers, replacing any earlier one.
     */
    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Android rebuilds fragments through a public no-argument constructor, so this one must stay.
     */
    public AccomFragmentDrawer() {

    }

    /**
     * Builds one NavDrawerItem per entry of titles in the same order, with only the title set on
     * each item.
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

        // attachToRoot is false, so container only supplies layout parameters and the host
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
        img_home_title = (ImageView) layout.findViewById(R.id.img_home_title);
        img_btnlogout = (ImageView) layout.findViewById(R.id.img_btnlogout);

        // Runs after every findViewById above, because it registers listeners on all ten fields.
        setEvent();
        return layout;
    }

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
     * Keeps the drawer container view and the DrawerLayout, and connects the toolbar's drawer icon
     * to the layout through an ActionBarDrawerToggle.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Opening and closing rebuild the options menu, so the menu can match the drawer's
                // state.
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
                // The toolbar fades to half opacity as the drawer opens: a slideOffset of 0 gives
                // alpha 1, 0.5 gives 0.75 and a fully open drawer gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the current layout pass. The toggle icon then
        // matches whether the drawer ended up open or closed.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

    }

    private void showHomeActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // These flags clear the existing task, so MainActivity starts as the only screen. finish
        // also ends the current activity.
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

            // This button starts no activity and only closes the drawer.
            case R.id.img_btnaccom:
                mDrawerLayout.closeDrawers();
                break;

            case R.id.img_btnattracion: {

                // The host's back handling runs before the new category starts, and the other
                // category buttons below follow the same order. Each passes a different loadType
                // string to its activity.
                getActivity().onBackPressed();
                Intent p_page = new Intent(getActivity(), AttraActivity.class);
                p_page.putExtra("loadType","2");
                startActivity(p_page);

                mDrawerLayout.closeDrawers();
                break;
            }

            case R.id.img_btnrestaurant: {

                getActivity().onBackPressed();
                Intent p_page = new Intent(getActivity(), RestaActivity.class);
                p_page.putExtra("loadType","3");
                startActivity(p_page);

                mDrawerLayout.closeDrawers();
                break;
            }

            case R.id.img_btnservice: {

                getActivity().onBackPressed();
                Intent p_page = new Intent(getActivity(), ServiceActivity.class);
                p_page.putExtra("loadType","5");
                startActivity(p_page);

                mDrawerLayout.closeDrawers();
                break;
            }

            case R.id.img_btnstore: {

                getActivity().onBackPressed();
                Intent p_page = new Intent(getActivity(), StoreActivity.class);
                p_page.putExtra("loadType","6");
                startActivity(p_page);

                mDrawerLayout.closeDrawers();
                break;
            }

            case R.id.img_btntransport: {

                getActivity().onBackPressed();
                Intent p_page = new Intent(getActivity(), TranActivity.class);
                p_page.putExtra("loadType","8");
                startActivity(p_page);

                mDrawerLayout.closeDrawers();
                break;
            }

            case R.id.img_btnactivity: {

                getActivity().onBackPressed();
                Intent p_page = new Intent(getActivity(), ActivityActivity.class);
                p_page.putExtra("loadType","9");
                startActivity(p_page);

                mDrawerLayout.closeDrawers();
                break;
            }

            case R.id.img_btnsetting: {

                // Settings skips the back handling, so the current screen stays below it. When the
                // user returns, onResume applies any language change.
                Intent p_page = new Intent(getActivity(), SettingActivity.class);
                startActivity(p_page);

                mDrawerLayout.closeDrawers();
                break;
            }

            case R.id.img_btnlogout:

                // The MyGuide rows are deleted before logoutUser runs, and even if deleting the
                // user profile then fails.
                deleteAllMyGuide();
                logoutUser();

                break;

        }

    }

    private void deleteAllMyGuide() {
        myDBClass dbClass = new myDBClass(getActivity());
        dbClass.deleteAllMyGuide();
    }

    private void logoutUser(){
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        // The back handling, hiding the button and opening LoginActivity happen only when
        // deleteUser reports success.
        if(sharedPreferenceApp.deleteUser()){

            getActivity().onBackPressed();
            img_btnlogout.setVisibility(View.GONE);

            p_page = new Intent(getActivity(), LoginActivity.class);
            startActivity(p_page);

        }
    }

    /**
     * The logout button is shown only while the stored user status is true, and is otherwise
     * removed from the layout with GONE.
     */
    private void chkShowBTN(){
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        if(sharedPreferenceApp.getUserStatus()){
            img_btnlogout.setVisibility(View.VISIBLE);
        } else {
            img_btnlogout.setVisibility(View.GONE);
        }
    }

    private void chkLangApp(){
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        strLang = sharedPreferenceApp.getDataLang();

        // The comparison is exact and case-sensitive, so "th" or any other value gets the English
        // images.
        if(strLang.equals("TH")){
            langTh();
        } else {
            langEn();
        }
    }

    /**
     * Sets all nine labelled buttons. The home title image is the same in both languages and is
     * not changed.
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
        chkLangApp();
        chkShowBTN();
    }

    /**
     * The callback a host can register through setDrawerListener. It receives the tapped view and
     * a position.
     */
    public interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }


}
