/*
 * Tag adapter for main product types that labels each MainProductItem with its product type name.
 * Both constructors hand the list, and optionally a set of selected indexes, straight to
 * TagAdapter.
 */
package com.dorlaza.wecats.login.adapter;

import android.content.Context;

import com.dorlaza.wecats.login.bean.MainProductItem;

import java.util.List;
import java.util.Set;

/**
 * 主营产品标签的adapter
 */
public class MainProductAdapter extends TagAdapter<MainProductItem> {
    public MainProductAdapter(Context context, List<MainProductItem> list) {
        super(context, list);
    }

    public MainProductAdapter(Context context, List<MainProductItem> list, Set<Integer> selectedIndex) {
        super(context, list, selectedIndex);
    }

    @Override
    protected String getTagText(MainProductItem item) {
        return item.getProductTypeName();
    }
}
