/*
 * Drives the same side navigation drawer as the store variant, but for the transport section.
 * onCreateView inflates the shared drawer layout, looks up each image button and sends every click
 * to onClick. The host activity must call setUp afterwards to bind its DrawerLayout and toolbar,
 * which the click cases use to close the drawer. Section buttons pop the current screen before
 * launching their activity with a "loadType" string, while the transport button just closes the
 * drawer. Each onResume reapplies the Thai or English image set and the logout button's visibility
 * from stored preferences.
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
import com.solralio.cmlumobile.adapter.NavigationDrawerAdapter;
import com.solralio.cmlumobile.model.NavDrawerItem;
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.myDBClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer fragment acting as the single click listener for all buttons wired in setEvent.
 */
public class TranFragmentDrawer extends Fragment implements View.OnClickListener {

    private static String TAG = TranFragmentDrawer.class.getSimpleName();
    private RecyclerView recyclerView;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private NavigationDrawerAdapter adapter;
    private View containerView;
    /**
     * Static field shared by all instances; getData iterates it.
     */
    private static String[] titles = null;
    private FragmentDrawerListener drawerListener;

    private ImageView img_btnaccom;
    private ImageView img_btnattracion;
    private ImageView img_btnrestaurant;
    private ImageView img_btnservice;
    private ImageView img_btnstore;
    private ImageView img_btntransport;
    private ImageView img_btnactivity;
    private ImageView img_btnsetting;
    private ImageView img_btnlogout;
    private ImageView img_home_title;
    Intent p_page;
    SharedPreferenceApp sharedPreferenceApp;
    private String strLang;

    private boolean chkClickSetting = false;

    /**
     * Returns a new list holding one NavDrawerItem per title, in array order, with only the title
     * set.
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

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container.
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // These lookups must precede setEvent, which registers a listener on each field.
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
        setEvent();
        return layout;
    }

    /**
     * All ten image views share this fragment as listener; onClick distinguishes them by id.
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
     * Creates the drawer toggle for the given DrawerLayout and toolbar. It needs an attached
     * fragment for getActivity(), and it must run before clicks, which use mDrawerLayout.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Opening or closing the drawer invalidates the activity's options menu so it is
                // rebuilt.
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
                // Toolbar alpha drops linearly with the slide offset: 0 gives 1.0, 0.5 gives 0.75,
                // and a fully open drawer at 1.0 gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Posting syncState delays it until after the current layout pass, so the indicator
        // reflects the drawer state restored for the view.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    /**
     * The flags clear the existing task and make MainActivity its root, and finish() closes the
     * host activity as well.
     */
    private void showHomeActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Callback taking the chosen view and position; setDrawerListener keeps the reference.
     */
    public interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }

    @Override
    public void onClick(View v) {
        // Each navigation case calls mDrawerLayout.closeDrawers(), which depends on setUp having
        // been called.
        switch (v.getId()) {
            case R.id.img_home_title: {
                showHomeActivity();
                break;
            }
            case R.id.img_btnaccom: {
                // Popping the current screen first keeps section activities from piling up on the
                // back stack. The target receives the loadType string, here "1".
                getActivity().onBackPressed();
                Intent p_page = new Intent(getActivity(), AccomActivity.class);
                p_page.putExtra("loadType","1");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            }
            case R.id.img_btnattracion: {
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
                // From the transport drawer, store is a separate section: pop, then open
                // StoreActivity with loadType "6".
                getActivity().onBackPressed();
                Intent p_page = new Intent(getActivity(), StoreActivity.class);
                p_page.putExtra("loadType","6");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            }
            // Transport is the section this drawer serves, so its button only closes the drawer.
            case R.id.img_btntransport: {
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
            // Settings is stacked on the current screen, with no back press and no loadType extra.
            case R.id.img_btnsetting: {
                Intent p_page = new Intent(getActivity(), SettingActivity.class);
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            }
            case R.id.img_btnlogout:{
                // The guide data is deleted after the profile step, even when logoutUser did not
                // remove a user.
                logoutUser();
                deleteAllMyGuide();
                break;
            }
            default:break;
        }
    }

    /**
     * Creates the database helper with the host activity and removes every stored guide entry.
     */
    private void deleteAllMyGuide(){
        myDBClass dbClass = new myDBClass(getActivity());
        dbClass.deleteAllMyGuide();
    }

    /**
     * Acts only if deleteUser returns true. It then pops the screen, hides the logout button and
     * starts LoginActivity.
     */
    private void logoutUser() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(),"user_profile");
        if (sharedPreferenceApp.deleteUser()) {
            getActivity().onBackPressed();
            img_btnlogout.setVisibility(View.GONE);
            p_page = new Intent(getActivity(), LoginActivity.class);
            startActivity(p_page);
        }
    }

    /**
     * Logout is visible only while the "user_profile" preferences report a logged-in user.
     */
    private void chkShowBTN() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(),"user_profile");
        if (sharedPreferenceApp.getUserStatus()) {
            img_btnlogout.setVisibility(View.VISIBLE);
        } else {
            img_btnlogout.setVisibility(View.GONE);
        }
    }

    /**
     * The language code comes from the "langApp" preferences. An exact "TH" match picks Thai, and
     * everything else, including other cases such as "th", picks English.
     */
    private void chkLangApp(){
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(),"langApp");
        strLang = sharedPreferenceApp.getDataLang();
        if(strLang.equals("TH")){
            langTh();
        }else{
            langEn();
        }
    }

    /**
     * English images. Every button set here also needs its Thai image in langTh, or a language
     * switch would leave mixed images.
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
    }

    @Override
    public void onResume() {
        // Rechecked on every resume, so a language or login change made on another screen appears
        // when the user returns here.
        super.onResume();
        chkLangApp();
        chkShowBTN();
    }
}
