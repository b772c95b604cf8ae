/*
 * Side drawer fragment for the edit-profile flow that turns each image-button tap into navigation:
 * home clears the task back to MainActivity, each of the seven category buttons opens its activity
 * with a String "loadType" extra, settings opens SettingActivity, and logout wipes saved guides
 * and the stored user. Every category and settings branch first calls the host's onBackPressed,
 * then starts the target and closes drawers through mDrawerLayout, so setUp must run before any
 * such tap. The "langApp" preference is re-read on start, on resume and on every drawer slide
 * event to choose Thai or English images. On resume, "user_profile" also decides whether logout is
 * visible.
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

public class EditProfileFragmentDrawer extends Fragment implements View.OnClickListener {
    private static String TAG = EditProfileFragmentDrawer.class.getSimpleName();
    private RecyclerView recyclerView;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private NavigationDrawerAdapter adapter;
    private View containerView;
    /**
     * Static and shared with the static getData; it begins null and must hold the titles before
     * getData is called.
     */
    private static String[] titles = null;
    private boolean chkClickSetting = false;

    private FragmentDrawerListener drawerListener;

    SharedPreferenceApp sharedPreferenceApp;
    private String strLang;
    /**
     * Written only by logoutUser; the local p_page declared in onClick shadows it.
     */
    private Intent p_page;


    private ImageView img_btnaccom, img_btnattracion, img_btnrestaurant, img_btnservice, img_btnstore, img_btntransport
            , img_btnactivity, img_btnsetting, img_btnlogout,img_home_title;

    public EditProfileFragmentDrawer() {
    }

    /**
     * Produces one NavDrawerItem per titles entry, in order, each with only its title set; three
     * titles give a three-item list.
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
     * Keeps only the last listener passed; passing null removes it.
     */
    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the same fragment_navigation_drawer layout as AttraFragmentDrawer, so both rely
        // on the same view ids.
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        img_home_title = (ImageView) layout.findViewById(R.id.img_home_title);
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


        // setEvent needs every view looked up above to be non-null, so it runs only after all the
        // lookups.
        setEvent();

        return layout;
    }

    /**
     * One listener, this fragment, serves every button; onClick separates them by view id.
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
        img_btnsetting.setOnClickListener(this);
        img_btnlogout.setOnClickListener(this);
    }

    /**
     * fragmentId resolves against the host activity's views, and drawerLayout is kept for the
     * closeDrawers calls made in onClick.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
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
                // Re-reads the language preference on every slide callback, so the button images
                // switch to the current language while the drawer is being dragged open.
                chkLangApp();
                // Opacity is 1 - offset/2: an offset of 0.2 gives 0.9, and a fully open drawer at
                // 1 gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);

            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Posting syncState defers it until after setUp returns, so the indicator reflects the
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
        // These flags clear the whole task so MainActivity starts as its only activity; finish
        // then ends the current host.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // Every case except home and logout runs back press, start activity, then close drawers,
        // in that order.
        switch (v.getId()){
            case R.id.img_home_title:
                showHomeActivity();
                break;
            case R.id.img_btnaccom:
                getActivity().onBackPressed();
                Intent p_page = new Intent(getActivity(), AccomActivity.class);
                p_page.putExtra("loadType", "1");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.img_btnattracion:
                getActivity().onBackPressed();
                Intent p_pageat = new Intent(getActivity(), AttraActivity.class);
                // Attraction navigation here sends loadType "2" as a String extra, which the
                // receiving activity must read as a String.
                p_pageat.putExtra("loadType", "2");
                startActivity(p_pageat);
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
            // Settings also backs out of the host before opening, matching the category buttons.
            case R.id.img_btnsetting:
                getActivity().onBackPressed();
                Intent p_pagesetting = new Intent(getActivity(), SettingActivity.class);
                startActivity(p_pagesetting);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.img_btnlogout:
                // Guides are deleted first, so they are gone even if deleteUser then returns false
                // and the user stays signed in.
                deleteAllMyGuide();
                logoutUser();
                break;
        }
    }

    private void deleteAllMyGuide() {
        myDBClass dbClass = new myDBClass(getActivity());
        dbClass.deleteAllMyGuide();
    }

    /**
     * Uses a fresh SharedPreferenceApp over "user_profile"; on a true deleteUser it backs out of
     * the host, hides logout and opens LoginActivity, and on false it does nothing.
     */
    private void logoutUser() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        if(sharedPreferenceApp.deleteUser()){
            getActivity().onBackPressed();
            img_btnlogout.setVisibility(View.GONE);
            p_page = new Intent(getActivity(), LoginActivity.class);
            startActivity(p_page);
        }
    }

    /**
     * VISIBLE when getUserStatus is true, otherwise GONE, so a hidden logout button takes no
     * layout space.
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
        // Case-sensitive: only "TH" selects Thai, and every other value, "th" included, falls to
        // English.
        if(strLang.equals("TH")){
            langTh();
        }else{
            langEn();
        }
    }

    /**
     * Sets English images for the seven category buttons and settings; the logout and home title
     * images stay as inflated.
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
     * Thai counterpart, covering the same eight buttons as langEn.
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
        // Language is applied as soon as the fragment becomes visible, and again on resume.
        chkLangApp();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume repeats the language check and refreshes logout visibility, picking up login or
        // language changes made in other screens.
        chkLangApp();
        chkShowBTN();
    }

    /**
     * Host callback carrying the tapped view and its list position; setDrawerListener stores the
     * implementation.
     */
    public interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }
}
