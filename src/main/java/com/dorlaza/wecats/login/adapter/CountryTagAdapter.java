/*
 * Country tag adapter that labels each CountryItem with its name. Unlike the other tag adapters
 * here, it has only the constructor that takes a set of selected indexes.
 */
package com.dorlaza.wecats.login.adapter;

import android.content.Context;

import com.dorlaza.wecats.login.bean.CountryItem;

import java.util.List;
import java.util.Set;

/**
 * 国家标签的adapter
 */
public class CountryTagAdapter extends TagAdapter<CountryItem> {
    public CountryTagAdapter(Context context, List<CountryItem> list, Set<Integer> selectedIndex) {
        super(context, list, selectedIndex);
    }

    @Override
    protected String getTagText(CountryItem item) {
        return item.getCountryName();
    }
}
