/*
 * Builds a side drawer of image buttons that open category screens, open settings or log the user
 * out. onCreateView inflates the layout, keeps each button and sends all their clicks to onClick.
 * The host activity must then call setUp with its DrawerLayout and Toolbar. setUp installs an
 * ActionBarDrawerToggle and keeps the DrawerLayout that onClick uses to close the drawer. On every
 * resume the button images switch between Thai and English from a stored language preference, and
 * the logout button is shown only when a stored user status is true. Logout asks the user_profile
 * preferences to delete the user and clears the local guide entries through myDBClass.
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

public class HomeFragmentDrawer extends Fragment implements View.OnClickListener {

    private static String TAG = HomeFragmentDrawer.class.getSimpleName();
    /**
     * getData reads this array, so it must hold the titles before getData is called.
     */
    private static String[] titles = null;
    private FragmentDrawerListener drawerListener;
    private RecyclerView recyclerView;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private NavigationDrawerAdapter adapter;
    private View containerView;

    /**
     * These stay null until onCreateView runs, so setEvent, the language methods and chkShowBTN
     * all need the view to exist first.
     */
    private ImageView img_btnaccom,img_btnattracion,img_btnrestaurant,img_btnservice,img_btnstore,img_btntransport,
            img_btnactivity,img_btnsetting,img_home_title,img_btnlogout;

    /**
     * Used by logoutUser; onClick declares a local of the same name instead.
     */
    private Intent p_page;

    /**
     * Re-created on each use with either the user_profile or the langApp preference name, so it
     * holds only whichever was opened last.
     */
    SharedPreferenceApp sharedPreferenceApp;

    private String strLang;

    private boolean chkClickSetting = false;

    public HomeFragmentDrawer(){

    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Builds one NavDrawerItem per entry of titles, in array order, with only the title set; an
     * empty array gives an empty list.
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
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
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

        // Listeners are attached only after all ten views are found, because setEvent dereferences
        // every one of them.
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
     * Called by the host after the view exists. It stores drawerLayout for onClick, so it must run
     * before any button is tapped.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Makes the activity rebuild its options menu each time the drawer finishes
                // opening or closing.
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
                // Fades the toolbar to half opacity as the drawer opens: slideOffset 0 gives alpha
                // 1, 0.5 gives 0.75, and fully open 1 gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };

        // The toggle is the drawer's single listener, so the overridden callbacks above receive
        // every open, close and slide event.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the pending layout work, letting the toggle icon
        // match the drawer's settled open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Each category button starts its own activity with a distinct
        // loadType string and then closes the drawer.
        switch (v.getId()) {

            case R.id.img_home_title:
                mDrawerLayout.closeDrawers();

                break;

            case R.id.img_btnaccom:
                // Declared in this case, this local shadows the field. The later cases assign the
                // same local because all cases of a switch share one scope.
                Intent p_page = new Intent(getActivity(), AccomActivity.class);
                p_page.putExtra("loadType","1");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.img_btnattracion:
                p_page = new Intent(getActivity(), AttraActivity.class);
                p_page.putExtra("loadType","2");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.img_btnrestaurant:
                p_page = new Intent(getActivity(), RestaActivity.class);
                p_page.putExtra("loadType","3");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.img_btnservice:
                p_page = new Intent(getActivity(), ServiceActivity.class);
                p_page.putExtra("loadType","5");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.img_btnstore:
                p_page = new Intent(getActivity(), StoreActivity.class);
                p_page.putExtra("loadType","6");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.img_btntransport:
                p_page = new Intent(getActivity(), TranActivity.class);
                p_page.putExtra("loadType","8");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.img_btnactivity:
                p_page = new Intent(getActivity(), ActivityActivity.class);
                p_page.putExtra("loadType","9");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            // Settings is started without a loadType extra.
            case R.id.img_btnsetting:
                p_page = new Intent(getActivity(), SettingActivity.class);
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            // deleteAllMyGuide runs even when deleteUser reports failure, because it is called
            // unconditionally after logoutUser.
            case R.id.img_btnlogout:
                logoutUser();
                deleteAllMyGuide();
                break;
            default:
                break;
        }
    }

    private void deleteAllMyGuide(){
        myDBClass dbClass = new myDBClass(getActivity());
        dbClass.deleteAllMyGuide();
    }

    private void chkShowBTN(){
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        // When the status is false, GONE removes the button from the layout instead of only hiding
        // it.
        if (sharedPreferenceApp.getUserStatus()) {
            img_btnlogout.setVisibility(View.VISIBLE);
        } else {
            img_btnlogout.setVisibility(View.GONE);
        }
    }

    private void logoutUser(){
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "user_profile");
        // Only a successful delete hides logout and opens the login screen; on false, nothing on
        // screen changes.
        if (sharedPreferenceApp.deleteUser()) {
            img_btnlogout.setVisibility(View.GONE);
            p_page = new Intent(getActivity(), LoginActivity.class);
            startActivity(p_page);
        }
    }


    private void chkLangApp() {
        sharedPreferenceApp = new SharedPreferenceApp(getActivity(), "langApp");

        strLang = sharedPreferenceApp.getDataLang();
        // The comparison is case-sensitive, so any stored value other than exactly TH, such as th
        // or EN, selects the English images.
        if (strLang.equals("TH")) {
            langTh();
        }else{
            langEn();
        }
    }

    /**
     * langEn and langTh set the same nine buttons and leave img_home_title unchanged.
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
        super.onResume();
        // Runs on every resume, so a language or login change made on another screen shows as soon
        // as the user returns.
        chkLangApp();
        chkShowBTN();
    }

    /**
     * Host-side callback stored by setDrawerListener; it receives the tapped view and a position.
     */
    public interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }

}
