/*
 * Serves a ViewPager's pages from a list of fragments, giving each position the fragment that
 * addItem received at that index.
 */
package com.dallavan.community.pub.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 引导页的页面，按加入的顺序
 */
public class TouristsAdapter extends FragmentPagerAdapter {
    /**
     * addItem does not call notifyDataSetChanged, so a caller that adds pages after the pager is
     * bound must refresh the pager itself.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public TouristsAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addItem(Fragment fragment) {
        fragments.add(fragment);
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
