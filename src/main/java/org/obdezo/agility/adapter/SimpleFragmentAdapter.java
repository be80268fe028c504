/*
 * Serves ViewPager pages from a list of fragments, where page n is the n-th fragment.
 */
package org.obdezo.agility.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a ViewPager, one fragment each.
 */
public class SimpleFragmentAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list itself, so getCount reads its current size on each call.
     */
    private final ArrayList<Fragment> fragments;

    public SimpleFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
