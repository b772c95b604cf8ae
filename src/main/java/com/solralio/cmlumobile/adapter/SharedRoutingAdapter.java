package com.solralio.cmlumobile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments: the shared-route pages of the Home screen.
 */
public class SharedRoutingAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    /**
     * The list is kept as given, not copied, so later changes to it show through getItem and
     * getCount.
     */
    public SharedRoutingAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

}
