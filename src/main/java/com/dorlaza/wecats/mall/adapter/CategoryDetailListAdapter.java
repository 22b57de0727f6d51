/*
 * Renders each subcategory as a row with a title and a nested grid of its items. getView inflates
 * and looks up the views only for a new row. fillVh then sets the title and builds a fresh
 * CategoryDetailGridViewAdapter over the row's getMinCateList on every bind, so a recycled row
 * shows its new category's grid.
 */
package com.dorlaza.wecats.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.adapter.BaseGroupAdapter;
import com.dorlaza.wecats.mall.bean.SubCategoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示分类详情listView的Adapter
 */
public class CategoryDetailListAdapter extends BaseGroupAdapter<SubCategoryItem> {
    /**
     * Holds only the grid adapter built by the latest bind; each fillVh call replaces it.
     */
    private CategoryDetailGridViewAdapter mGridViewAdapter;
    public CategoryDetailListAdapter(Context context, List<SubCategoryItem> subCategorys) {
        super(context, (ArrayList<SubCategoryItem>) subCategorys);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SubCategoryItem subCategory = this.group.get(position);
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sub_categorypage_item, parent, false);
            // initVh only looks up the two views; subCategory and position are not used there.
            vh = initVh(convertView, subCategory, position);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        fillVh(vh, subCategory, position);
        return convertView;
    }

    /*
     * 初始化vh
     */
    private ViewHolder initVh(View convertView, SubCategoryItem subCategory, int position) {
        ViewHolder vh = new ViewHolder();
        vh.TV_subCategoryTitle = (TextView) convertView.findViewById(R.id.TV_subCategoryTitle);
        vh.GV_cateDetail = (GridView) convertView.findViewById(R.id.GV_cateDetail);
        return vh;
    }

    private void fillVh(ViewHolder vh, SubCategoryItem subCategory, int position) {
        vh.TV_subCategoryTitle.setText(subCategory.categoryName);
        // A new adapter is built on every bind instead of reused, so the grid always matches this
        // row's list.
        mGridViewAdapter = new CategoryDetailGridViewAdapter(context, subCategory.getMinCateList());
        vh.GV_cateDetail.setAdapter(mGridViewAdapter);
    }

    public static class ViewHolder {
        TextView TV_subCategoryTitle;
        GridView GV_cateDetail;
    }
}
