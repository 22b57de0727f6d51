/*
 * Binds category items into grid cells showing a name and a picture, and opens ProductListActivity
 * with the tapped item's category code. The items come from the constructor or from AddNewsList,
 * which replaces the whole group, while clear swaps in an empty list. getView stores each cell's
 * position on its name view, and the single onClick reads it back through the ViewHolder on the
 * cell's tag to find the item.
 */
package com.dorlaza.wecats.mall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.adapter.BaseGroupAdapter;
import com.dorlaza.wecats.common.image.PicassoTools;
import com.dorlaza.wecats.mall.activity.ProductListActivity;
import com.dorlaza.wecats.mall.bean.MinCateListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示分类详细商品类
 */
public class CategoryDetailGridViewAdapter extends BaseGroupAdapter<MinCateListItem> implements View.OnClickListener {

    public CategoryDetailGridViewAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void clear() {
        // Assigns a new empty list instead of emptying the current one, so a list the caller
        // passed in keeps its items.
        group = new ArrayList<MinCateListItem>();
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored. Any other list replaces the group rather than being added to it.
     */
    public void AddNewsList(List<MinCateListItem> shopList) {
        if (shopList != null) {
            this.group = shopList;
            notifyDataSetChanged();
        }
    }

    public CategoryDetailGridViewAdapter(Context context, List<MinCateListItem> allCategorys) {
        super(context, (ArrayList<MinCateListItem>) allCategorys);
        this.context = context;
        this.group = allCategorys;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A cell is reused only when its tag is a ViewHolder. Otherwise a new cell is inflated and
        // gets this adapter as its click listener once.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.gridview_items_products, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.TVCategoryName = (TextView) convertView.findViewById(R.id.item_tv_productName);
            viewHolder.IVProductPicture = (ImageView) convertView.findViewById(R.id.item_iv_productpicture);
            convertView.setTag(viewHolder);
            convertView.setOnClickListener(this);
        }
        // The position is rewritten on every bind because a recycled cell now stands for a
        // different row, and onClick depends on this tag.
        viewHolder.TVCategoryName.setTag(position);
        MinCateListItem item = getItem(position);
        // An empty name leaves whatever a recycled cell showed before in place; an empty image
        // cancels the cell's earlier load and shows the placeholder.
        if (!TextUtils.isEmpty(item.getCategoryName())) {
            viewHolder.TVCategoryName.setText(item.getCategoryName());
        }if(!TextUtils.isEmpty(item.getImg())){
            PicassoTools.getPicasso(context).load(item.getImg()).placeholder(R.drawable.default_avatar).into(viewHolder.IVProductPicture);
        }else {
            PicassoTools.getPicasso(context).load((String) null).placeholder(R.drawable.default_avatar).into(viewHolder.IVProductPicture);
        }
        return convertView;
    }



    @Override
    public void onClick(View v) {
        //跳转到次级商品列表页面---商品展示
        ViewHolder vh = (ViewHolder) v.getTag();
        // Reads back the Integer position that getView stored on the name view.
        MinCateListItem mMinCateListItem = getItem( (Integer)vh.TVCategoryName.getTag());
        Log.e("tag","mMinCateListItem:"+mMinCateListItem.getCategoryName());
        ProductListActivity.start(context,mMinCateListItem.getCategoryCode());
    }

    private static class ViewHolder {
        TextView TVCategoryName;
        ImageView IVProductPicture;
    }
}
