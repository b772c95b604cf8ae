/*
 * Side drawer fragment that turns taps on a panel of image buttons into navigation: home clears
 * the task back to MainActivity, category buttons open their activity with a String "loadType"
 * extra, settings opens SettingActivity, and logout clears the stored user and saved guides. The
 * host activity must call setUp with its DrawerLayout before any category, attraction or settings
 * tap, because those branches close drawers through mDrawerLayout, which only setUp assigns. Each
 * time the fragment resumes it reads two preference stores: "langApp" picks Thai or English button
 * images, and "user_profile" decides whether the logout button shows.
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

public class AttraFragmentDrawer extends Fragment implements View.OnClickListener {
    private static String TAG = AttraFragmentDrawer.class.getSimpleName();
    private RecyclerView recyclerView;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private NavigationDrawerAdapter adapter;
    private View containerView;
    /**
     * Static, so it is shared by every instance and by the static getData; it starts null and must
     * hold the titles before getData is called.
     */
    private static String[] titles = null;
    private boolean chkClickSetting = false;

    /**
     * Stored by setDrawerListener for a host that wants item-selection callbacks; it stays null if
     * no host registers one.
     */
    private FragmentDrawerListener drawerListener;

    SharedPreferenceApp sharedPreferenceApp;
    private String strLang;
    /**
     * Written only by logoutUser; onClick declares a local of the same name that shadows this
     * field.
     */
    Intent p_page;

    private ImageView img_btnaccom, img_btnattracion, img_btnrestaurant, img_btnservice, img_btnstore, img_btntransport
            , img_btnactivity, img_btnsetting, img_btnlogout, img_home_title;

    public AttraFragmentDrawer() {

    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Builds one NavDrawerItem per entry of titles, in array order, with only the title set; for
     * example titles {"A","B"} yields two items titled A then B.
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

        // attachToRoot is false, so the fragment manager adds the returned view to container
        // rather than this call.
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




        // Listeners are bound only after every findViewById above, since setEvent dereferences
        // each of the ten image views.
        setEvent();


        return layout;
    }

    /**
     * All ten buttons share this fragment as their listener, so onClick tells them apart by view
     * id; a button not bound here never reaches onClick.
     */
    public void setEvent() {
        img_btnaccom.setOnClickListener(this);
        img_btnattracion.setOnClickListener(this);
        img_btnrestaurant.setOnClickListener(this);
        img_btnservice.setOnClickListener(this);
        img_btnstore.setOnClickListener(this);
        img_btntransport.setOnClickListener(this);
        img_btnactivity.setOnClickListener(this);
        img_btnsetting.setOnClickListener(this);
        img_btnlogout.setOnClickListener(this);
        img_home_title.setOnClickListener(this);

    }

    /**
     * fragmentId is looked up in the host activity's view tree, so the activity's content must
     * already be set; drawerLayout becomes the target of every closeDrawers call in onClick.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // Opening and closing both invalidate the options menu so the host rebuilds it for the new
        // drawer state.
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

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Fades the toolbar to half opacity as the drawer opens: slideOffset 0 (closed)
                // gives alpha 1.0, 0.5 gives 0.75, and 1 (fully open) gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);

            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted rather than called directly so it runs after setUp returns, letting
        // the toggle indicator match the drawer's open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {

                mDrawerToggle.syncState();

            }
        });

    }

    private void showHomeActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // NEW_TASK with CLEAR_TASK empties the current task before MainActivity starts, so it
        // becomes the task's only activity; finish then ends this host explicitly.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // Each category case calls the host's onBackPressed, then starts the target activity, then
        // closes the drawer; the attraction case only closes the drawer and starts nothing.
        switch (v.getId()){
            case R.id.img_home_title:
                showHomeActivity();
                break;
            case R.id.img_btnaccom:
                getActivity().onBackPressed();
                Intent p_page = new Intent(getActivity(), AccomActivity.class);
                // loadType travels as a String extra, not an int, so the receiving activity must
                // read it as a String; the categories here send 1, 3, 5, 6, 8 and 9.
                p_page.putExtra("loadType", "1");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.img_btnattracion:
                mDrawerLayout.closeDrawers();
                break;
            case R.id.img_btnrestaurant:
                getActivity().onBackPressed();
                Intent p_pagres = new Intent(getActivity(), RestaActivity.class);
                p_pagres.putExtra("loadType", "3");
                startActivity(p_pagres);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.img_btnservice:
                getActivity().onBackPressed();
                Intent p_pages = new Intent(getActivity(), ServiceActivity.class);
                p_pages.putExtra("loadType", "5");
                startActivity(p_pages);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.img_btnstore:
                getActivity().onBackPressed();
                Intent p_pagest = new Intent(getActivity(), StoreActivity.class);
                p_pagest.putExtra("loadType", "6");
                startActivity(p_pagest);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.img_btntransport:
                getActivity().onBackPressed();
                Intent p_pagetr = new Intent(getActivity(), TranActivity.class);
                p_pagetr.putExtra("loadType", "8");
                startActivity(p_pagetr);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.img_btnactivity:
                getActivity().onBackPressed();
                Intent p_pageac = new Intent(getActivity(), ActivityActivity.class);
                p_pageac.putExtra("loadType", "9");
                startActivity(p_pageac);
                mDrawerLayout.closeDrawers();
                break;
            // Unlike the category cases, settings opens on top of the host without calling
            // onBackPressed first.
            case R.id.img_btnsetting:
                Intent p_pagesetting = new Intent(getActivity(), SettingActivity.class);
                startActivity(p_pagesetting);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.img_btnlogout:
                // Logout runs before guide deletion, and the guides are deleted whether or not
                // deleteUser succeeded.
                logoutUser();
                deleteAllMyGuide();
                break;
        }
    }

    private void deleteAllMyGuide() {
        myDBClass dbClass = new myDBClass(getActivity());
        dbClass.deleteAllMyGuide();
    }

    private void logoutUser() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        // Only a true result from deleteUser triggers the back press, hides the logout button and
        // opens LoginActivity; on false nothing on screen changes.
        if(sharedPreferenceApp.deleteUser()){
            getActivity().onBackPressed();
            img_btnlogout.setVisibility(View.GONE);
            p_page = new Intent(getActivity(), LoginActivity.class);
            startActivity(p_page);
        }
    }

    /**
     * Shows the logout button only while the "user_profile" store reports a logged-in status;
     * otherwise GONE removes it from the layout entirely.
     */
    private void chkShowBTN() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        if (sharedPreferenceApp.getUserStatus()) {
            img_btnlogout.setVisibility(View.VISIBLE);
        }else{
            img_btnlogout.setVisibility(View.GONE);
        }
    }

    private void chkLangApp() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");
        strLang = sharedPreferenceApp.getDataLang();
        // Exact, case-sensitive match: only "TH" picks the Thai images, and any other value,
        // including "th", falls back to English.
        if(strLang.equals("TH")){
            langTh();
        }else{
            langEn();
        }
    }

    /**
     * Swaps every menu button image, logout included, for its English drawable; the home title
     * image keeps its inflated image.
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

    /**
     * Language and logout visibility are refreshed on every resume, so changes made in other
     * screens show when the user returns here.
     */
    @Override
    public void onResume() {
        super.onResume();

        chkLangApp();
        chkShowBTN();
    }

    /**
     * Callback contract for hosts, carrying the tapped view and its position in the drawer list.
     */
    public interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }
}
