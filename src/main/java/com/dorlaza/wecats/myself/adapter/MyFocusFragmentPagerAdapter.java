/*
 * Pager adapter over a caller-supplied fragment list. It stores the list reference, so getItem and
 * getCount read the caller's current list.
 */
package com.dorlaza.wecats.myself.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 我的关注-页面适配器
 */
public class MyFocusFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> listFragments;

    public MyFocusFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> al) {
        super(fm);
        listFragments = al;
    }

    @Override
    public Fragment getItem(int position) {
        // position must be within the list, or get throws IndexOutOfBoundsException.
        return listFragments.get(position);
    }

    @Override
    public int getCount() {
        return listFragments.size();
    }
}
