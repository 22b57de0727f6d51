/*
 * Shows picked photos as square thumbnails, loading each one from its local file with Picasso.
 * Every cell is 70dp on each side, and that size is used both for the view and for the decoded
 * image.
 */
package com.dorlaza.wecats.publish.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.adapter.BaseGroupAdapter;
import com.dorlaza.wecats.common.image.PicassoTools;
import com.dorlaza.wecats.common.media.picker.model.PhotoInfo;
import com.dorlaza.wecats.common.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布帖子时已选图片的预览; keeps the caller's list, so photos the screen adds show after
 * notifyDataSetChanged.
 */
public class PhotoGridViewAdapter extends BaseGroupAdapter<PhotoInfo> {

    private int width;

    public PhotoGridViewAdapter(Context context, List<PhotoInfo> photoList) {
        // The caller must pass an ArrayList. Any other List implementation throws
        // ClassCastException here.
        super(context, (ArrayList<PhotoInfo>) photoList);
        // 70dp is converted to pixels once and reused for every cell.
        this.width = Tools.getPixelByDip(context, 70);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Only an ImageView convertView is reused. Otherwise a new view is built with square
        // layout params and center-crop scaling.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Resizing to the cell size before centerCrop keeps the decoded bitmap small. Loading into
        // a reused view replaces its earlier request, and the placeholder shows until the file
        // loads.
        PicassoTools.getPicasso(context)
                .load(new File(getItem(position).getAbsolutePath()))
                .resize(width, width).centerCrop()
                .placeholder(R.drawable.default_avatar).into(imageView);
        return imageView;
    }
}
