/*
 * Tag adapter for cities that gives each CityItem's name to TagAdapter as its tag text. One
 * constructor omits the set of selected indexes and the other passes it on.
 */
package com.dorlaza.wecats.login.adapter;

import android.content.Context;

import com.dorlaza.wecats.login.bean.CityItem;

import java.util.List;
import java.util.Set;

/**
 * 城市标签的adapter
 */
public class CityTagAdapter extends TagAdapter<CityItem> {
    public CityTagAdapter(Context context, List<CityItem> list) {
        super(context, list);
    }

    public CityTagAdapter(Context context, List<CityItem> list, Set<Integer> selectedIndex) {
        super(context, list, selectedIndex);
    }

    @Override
    protected String getTagText(CityItem item) {
        return item.getCityName();
    }
}
