/*
 * Tag adapter for languages in which each LanguageItem's name becomes its tag text. It can be
 * built with or without a set of selected indexes, which is passed on to TagAdapter.
 */
package com.dorlaza.wecats.login.adapter;

import android.content.Context;

import com.dorlaza.wecats.login.bean.LanguageItem;

import java.util.List;
import java.util.Set;

/**
 * 语言标签的adapter
 */
public class LanguageTagAdapter extends TagAdapter<LanguageItem> {
    public LanguageTagAdapter(Context context, List<LanguageItem> list) {
        super(context, list);
    }

    public LanguageTagAdapter(Context context, List<LanguageItem> list, Set<Integer> selectedIndex) {
        super(context, list, selectedIndex);
    }

    @Override
    protected String getTagText(LanguageItem item) {
        return item.getName();
    }
}
