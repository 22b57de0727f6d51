/*
 * Lists top-level categories and highlights selected rows. Selected rows get red text and a
 * transparent background and divider; the others get black text on white with a gray divider. The
 * set of selected positions comes from the caller through the three-argument constructor. This
 * adapter only reads the set, so a change the caller makes shows once the list is redrawn.
 */
package com.dorlaza.wecats.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.adapter.BaseGroupAdapter;
import com.dorlaza.wecats.mall.bean.MainCategoryItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 分类 ListView的adapter
 */
public class CategoryListAdapter extends BaseGroupAdapter<MainCategoryItem> {
    /**
     * This empty set is kept by the one-argument constructor, which therefore shows no row as
     * selected.
     */
    private Set<Integer> selectedIndex = new HashSet<Integer>();

    public CategoryListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public CategoryListAdapter(Context context, List<MainCategoryItem> allCategorys, Set<Integer> selectedIndex) {
        super(context, (ArrayList<MainCategoryItem>) allCategorys);
        this.context = context;
        this.group=allCategorys;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void clear() {
        group = new ArrayList<MainCategoryItem>();
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored. Any other list replaces the group and the list redraws.
     */
    public void AddNewsList(List<MainCategoryItem> shopList) {
        if (shopList != null) {
            this.group = shopList;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.listview_items_category, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.TVCategoryName = (TextView) convertView.findViewById(R.id.tv_category_name);
            viewHolder.LL_itemLayout = (RelativeLayout) convertView.findViewById(R.id.LL_itemLayout);
            viewHolder.v_divide_line=convertView.findViewById(R.id.v_divide_line);
            convertView.setTag(viewHolder);
        }
        MainCategoryItem item = getItem(position);
        // An empty name leaves the text a recycled row showed before.
        if (!TextUtils.isEmpty(item.getCategoryName())) {
            viewHolder.TVCategoryName.setText(item.getCategoryName());
        }
        //判断一级分类的下标是否为选中项 ，若为选中项则不显示该项对应的分割线
        if (selectedIndex.contains(position)){
            viewHolder.TVCategoryName.setTextColor(context.getResources().getColor(R.color.title_bar_red));
            viewHolder.LL_itemLayout.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.v_divide_line.setBackgroundColor(Color.TRANSPARENT);
        }else{
            viewHolder.TVCategoryName.setTextColor(Color.BLACK);
            viewHolder.LL_itemLayout.setBackgroundColor(Color.WHITE);
            viewHolder.v_divide_line.setBackgroundColor(context.getResources().getColor(R.color.gray_halfTranspant));
        }
        return convertView;
    }



    private static class ViewHolder {
        TextView TVCategoryName;
        RelativeLayout LL_itemLayout;
        View v_divide_line;
    }
}
