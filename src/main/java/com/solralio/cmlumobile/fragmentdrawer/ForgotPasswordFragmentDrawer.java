package com.solralio.cmlumobile.fragmentdrawer;

import android.view.View;

/**
 * Navigation drawer of the forgot-password screen: the same buttons and navigation as NearByFragmentDrawer,
 * since neither screen has a button of its own in the drawer.
 */
public class ForgotPasswordFragmentDrawer extends NearByFragmentDrawer {

    /**
     * Each drawer class declares its own FragmentDrawerListener. A listener written for one drawer
     * type is a different type and does not fit this setter.
     */
    private FragmentDrawerListener drawerListener;

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    public interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }
}
