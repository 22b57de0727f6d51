/*
 * Shows goods in grid cells with name, price and cover image, and opens GoodsDetailActivity for a
 * tapped cell. getView reuses a cell when its tag holds a ViewHolder, and fillVh rebinds every
 * field and stores the position on the name view. onClick reads that position back to look up the
 * goods id.
 */
package com.dorlaza.wecats.mall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.adapter.BaseGroupAdapter;
import com.dorlaza.wecats.common.image.PicassoTools;
import com.dorlaza.wecats.mall.activity.GoodsDetailActivity;
import com.dorlaza.wecats.mall.bean.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends BaseGroupAdapter<GoodsInfo> implements View.OnClickListener {

    public ProductListAdapter(Context context) {
        super(context);
    }

    public ProductListAdapter(Context context, List<GoodsInfo> goodsList) {
        super(context, (ArrayList<GoodsInfo>) goodsList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reads group directly, so position must lie within the list given to the constructor.
        GoodsInfo goodsInfo = this.group.get(position);
        ViewHolder viewHolder;
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.activity_product_list_item, parent, false);
            viewHolder=initView(convertView);
            convertView.setTag(viewHolder);
            // Each new cell gets this adapter as its click listener once; reused cells keep it.
            convertView.setOnClickListener(this);
        }
        fillVh(viewHolder, goodsInfo,position);
        return convertView;
    }

    //获得GridView中item的ViewHolder，用于元素的显示
    private ViewHolder initView(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.IV_product_picture=(ImageView) convertView.findViewById(R.id.product_picture);
        viewHolder.TV_product_introduce=(TextView) convertView.findViewById(R.id.product_introduce);
        viewHolder.TV_product_price=(TextView)convertView.findViewById(R.id.product_price);
        return viewHolder;
    }

    /**
     * 根据商品信息填充相关内容
     */
    private void fillVh(ViewHolder vh, GoodsInfo goodsInfo, int position) {
        vh.TV_product_introduce.setText(goodsInfo.getGoodsName());
        // Prefixes the price with the currency sign U+FFE5, so a price of 25 shows as ￥25.
        vh.TV_product_price.setText("\uffe5" + goodsInfo.getPrice());
        if (!TextUtils.isEmpty(goodsInfo.getCover())) {
            /**
             * 用于显示图片的Picasso对象，并对图片进行处理，改变大小，边缘裁剪
             */
            PicassoTools.getPicasso(context).load(goodsInfo.getCover()).resize(300,360).centerCrop().placeholder(R.drawable.default_avatar).into(vh.IV_product_picture);
        } else {
            // With no cover URL, the placeholder image is set directly and no load is started.
            vh.IV_product_picture.setImageResource(R.drawable.default_avatar);
        }

        // Rewritten on every bind because recycled cells change rows; onClick relies on this
        // value.
        vh.TV_product_introduce.setTag(position);
    }

    @Override
    public void onClick(View v) {
        //传递该商品的id跳转到商品详情
        ViewHolder vh=(ViewHolder)v.getTag();
        GoodsInfo goodsInfo=getItem((Integer)vh.TV_product_introduce.getTag());
        GoodsDetailActivity.start(context,goodsInfo.getGoodsId());
    }

    private static class ViewHolder {
        ImageView IV_product_picture;
        TextView TV_product_introduce;
        TextView TV_product_price;
    }
}
