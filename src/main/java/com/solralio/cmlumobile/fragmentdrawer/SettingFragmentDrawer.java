package com.solralio.cmlumobile.fragmentdrawer;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.solralio.cmlumobile.R;

/**
 * Navigation drawer of the settings screen: the buttons and navigation of NearByFragmentDrawer,
 * except that settings is the current screen, so its button only closes the drawer.
 */
public class SettingFragmentDrawer extends NearByFragmentDrawer {

    private DrawerLayout mDrawerLayout;
    private FragmentDrawerListener drawerListener;

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        super.setUp(fragmentId, drawerLayout, toolbar);
        // onClick closes this layout, so setUp must run before the first click.
        mDrawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View v) {
        // Settings is already the open screen, so its button only closes the drawer. Every other
        // id goes to NearByFragmentDrawer's handling.
        if (v.getId() == R.id.img_btnsetting) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Its own nested type, distinct from NearByFragmentDrawer's listener type.
     */
    public interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }
}
