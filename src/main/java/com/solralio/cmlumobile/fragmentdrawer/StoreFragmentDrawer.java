/*
 * Drives a side navigation drawer whose image buttons move between the app's sections while the
 * store section is showing. onCreateView inflates the drawer layout, looks up each button and
 * sends all clicks to this fragment's onClick. The host activity must then call setUp to bind its
 * DrawerLayout and toolbar, because the navigation cases close the drawer through that layout.
 * Most section buttons pop the current screen with onBackPressed before starting the target
 * activity with a "loadType" extra, while the store button only closes the drawer. On each resume
 * the button images switch between Thai and English, and the logout button is shown or hidden by
 * the stored login status.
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
import com.solralio.cmlumobile.activity.TranActivity;
import com.solralio.cmlumobile.adapter.NavigationDrawerAdapter;
import com.solralio.cmlumobile.model.NavDrawerItem;
import com.solralio.cmlumobile.model.SharedPreferenceApp;
import com.solralio.cmlumobile.model.myDBClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment hosted in the drawer; it is itself the click listener for every button registered in
 * setEvent.
 */
public class StoreFragmentDrawer extends Fragment implements View.OnClickListener {

    private static String TAG = StoreFragmentDrawer.class.getSimpleName();
    private RecyclerView recyclerView;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private NavigationDrawerAdapter adapter;
    private View containerView;
    /**
     * Static, so it is shared by every instance of this class; getData reads it.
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
    private ImageView img_btnlogout;
    private ImageView img_btnsetting;
    private ImageView img_home_title;
    Intent p_page;
    private String strLang;
    SharedPreferenceApp sharedPreferenceApp;
    private boolean chkClickSetting = false;

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Builds one NavDrawerItem per entry of titles, in the same order, setting only the title of
     * each.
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

        // Inflated with attachToRoot false, since the fragment framework adds the returned view to
        // the container itself.
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        // All button lookups have to finish before setEvent, which calls setOnClickListener on
        // each of these fields.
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
     * Routes clicks from all ten image views to onClick, which tells them apart by view id.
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
     * Attaches a drawer toggle to the activity's DrawerLayout and toolbar. Call it after the
     * fragment is attached, since it uses getActivity(), and before any drawer button can be
     * clicked.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Asks the activity to rebuild its options menu each time the drawer finishes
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
                // Fades the toolbar as the drawer slides. An offset of 0 keeps alpha at 1.0,
                // halfway (0.5) gives 0.75, and fully open (1.0) gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted to the layout's queue so it runs after the pending layout pass,
        // letting the toggle's indicator match the drawer's real state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    /**
     * Starts MainActivity in a cleared task, so it becomes the only screen in the back stack, then
     * finishes the host activity.
     */
    private void showHomeActivity(){
        Intent intent = new Intent(getActivity(),MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Callback contract that receives the selected view and its position; setDrawerListener stores
     * the instance.
     */
    public interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }

    @Override
    public void onClick(View v) {
        // Every navigation case closes the drawer through mDrawerLayout, so setUp must have run
        // before a click arrives.
        switch (v.getId()){
            case R.id.img_home_title:{
                showHomeActivity();
                break;
            }
            case R.id.img_btnaccom:{
                // The current screen is popped before the next section starts, so sections replace
                // each other instead of stacking. Each section passes its own loadType string,
                // here "1".
                getActivity().onBackPressed();
                Intent p_page = new Intent(getActivity(), AccomActivity.class);
                p_page.putExtra("loadType","1");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            }
            case R.id.img_btnattracion:{
                getActivity().onBackPressed();
                Intent p_page = new Intent(getActivity(), AttraActivity.class);
                p_page.putExtra("loadType","2");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            }
            case R.id.img_btnrestaurant:{
                getActivity().onBackPressed();
                Intent p_page = new Intent(getActivity(), RestaActivity.class);
                p_page.putExtra("loadType","3");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            }
            case R.id.img_btnservice:{
                getActivity().onBackPressed();
                Intent p_page = new Intent(getActivity(), ServiceActivity.class);
                p_page.putExtra("loadType","5");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            }
            // Store is the section this drawer belongs to, so this button only closes the drawer
            // and starts nothing.
            case R.id.img_btnstore:{
                mDrawerLayout.closeDrawers();
                break;
            }
            case R.id.img_btntransport:{
                getActivity().onBackPressed();
                Intent p_page = new Intent(getActivity(), TranActivity.class);
                p_page.putExtra("loadType","8");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            }
            case R.id.img_btnactivity:{
                getActivity().onBackPressed();
                Intent p_page = new Intent(getActivity(), ActivityActivity.class);
                p_page.putExtra("loadType","9");
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            }
            // Settings opens on top of the current screen, with no onBackPressed and no loadType
            // extra, so returning comes back here.
            case R.id.img_btnsetting:{
                Intent p_page = new Intent(getActivity(), SettingActivity.class);
                startActivity(p_page);
                mDrawerLayout.closeDrawers();
                break;
            }
            case R.id.img_btnlogout:{
                // The guide table is cleared after the profile step, whether or not logoutUser
                // removed the user.
                logoutUser();
                deleteAllMyGuide();
                break;
            }
            default:break;
        }
    }

    /**
     * Opens the app's database helper with the host activity as context and deletes all stored
     * guide entries.
     */
    private void deleteAllMyGuide(){
        myDBClass dbClass = new myDBClass(getActivity());
        dbClass.deleteAllMyGuide();
    }

    /**
     * Runs only when deleteUser reports success. It then pops the current screen, hides the logout
     * button and opens LoginActivity.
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
     * Shows the logout button when the "user_profile" preferences report a logged-in user, and
     * hides it otherwise.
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
     * Reads the language code from the "langApp" preferences. Only the exact string "TH" selects
     * the Thai images; any other value falls back to English.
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
     * English image set. Keep the buttons here in step with langTh so that switching language
     * never leaves a mixed set.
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
        // Language and login status are read again on every resume. A preference changed on
        // another screen, such as settings, therefore shows as soon as the user returns.
        super.onResume();
        chkLangApp();
        chkShowBTN();
    }
}
