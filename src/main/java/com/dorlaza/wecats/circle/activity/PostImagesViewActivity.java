/*
 * Pages through images opened by one of three start overloads: a list of ImageBean, a PostItem's
 * post images, or a single URL. onCreate parses the intent, collects the non-empty image URLs into
 * urls, hands them to UrlPagerAdapter and moves to picIndex. A tap on a page closes the activity.
 * When no URL is found it shows a short toast and calls finish(). onDestroy clears the GIF cache
 * held by PicassoTools.
 */
package com.dorlaza.wecats.circle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.circle.bean.PostItem;
import com.dorlaza.wecats.common.image.ImageBean;
import com.dorlaza.wecats.common.image.PicassoTools;
import com.dorlaza.wecats.common.widget.touchview.GalleryViewPager;
import com.dorlaza.wecats.common.widget.touchview.UrlPagerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostImagesViewActivity extends Activity
{
    /**
     * Bundle keys: DATA_GOODSDETAIL carries a serialized List of ImageBean, DATA_POST a PostItem,
     * DATA_IMGURL a single URL, and DATA_PIC_INDEX the starting page.
     */
    public static final String DATA_GOODSDETAIL = "goodsDetail";
    public static final String DATA_POST = "postItem";
    public static final String DATA_IMGURL = "imgUrl";
    public static final String DATA_PIC_INDEX = "pic_index";

    private int picIndex;
    private GalleryViewPager pager;
    /**
     * Holds the URLs actually shown, in source order, with empty entries dropped; imageList and
     * imagUrl start empty so onCreate can test them without null checks.
     */
    private List<String> urls = new ArrayList<>();
    private List<ImageBean> imageList = new ArrayList<>();
    private PostItem postItem;
    private String imagUrl = "";

    public static void start(Context context, String imgUrl) {
        Intent intent = new Intent(context, PostImagesViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(DATA_IMGURL, imgUrl);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void start(Context context, PostItem postItem, int picIndex) {
        Intent intent = new Intent(context, PostImagesViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA_POST, postItem);
        bundle.putInt(DATA_PIC_INDEX, picIndex);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The list is cast to Serializable, so a List that does not implement it makes this cast throw
     * ClassCastException.
     */
    public static void start(Context context, List<ImageBean> imageList, int picIndex) {
        Intent intent = new Intent(context, PostImagesViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA_GOODSDETAIL, (Serializable) imageList);
        bundle.putInt(DATA_PIC_INDEX, picIndex);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Checks the sources in a fixed order (image list, then post, then URL) and reads only the
     * first one present; the single-URL path leaves picIndex at 0.
     */
    private void onParseIntent() {
        Bundle bundle = getIntent().getExtras();
        if (getIntent().getSerializableExtra(DATA_GOODSDETAIL) != null) {
            imageList = (List<ImageBean>) getIntent().getSerializableExtra(DATA_GOODSDETAIL);
            picIndex = bundle.getInt(DATA_PIC_INDEX, 0);
        } else if (getIntent().getSerializableExtra(DATA_POST) != null) {
            postItem = (PostItem) getIntent().getSerializableExtra(DATA_POST);
            picIndex = bundle.getInt(DATA_PIC_INDEX, 0);
        } else if (!TextUtils.isEmpty(bundle.getString(DATA_IMGURL))) {
            imagUrl = bundle.getString(DATA_IMGURL);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_image_view);
        onParseIntent();
        pager = (GalleryViewPager) findViewById(R.id.viewpager);
        // The post branch takes priority over imageList, and entries with empty URLs are skipped,
        // so pages follow only the kept images: for URLs [a, "", c], there are two pages and
        // picIndex 1 shows c.
        if (postItem != null && !postItem.getPostInfo().getImgs().isEmpty()) {
            for (ImageBean imageBean : postItem.getPostInfo().getImgs()) {
                if (!TextUtils.isEmpty(imageBean.getImgUrl())) {
                    urls.add(imageBean.getImgUrl());
                }
            }
            if (urls.isEmpty()) {
                Toast.makeText(this, "未找到图片", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (!imageList.isEmpty()) {
            for (int i = 0; i < imageList.size(); i++) {
                if (!TextUtils.isEmpty(imageList.get(i).getImgUrl())) {
                    urls.add(imageList.get(i).getImgUrl());
                }
            }
            if (urls.isEmpty()) {
                Toast.makeText(this, "未找到图片", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (!TextUtils.isEmpty(imagUrl)) {
            urls.add(imagUrl);
        } else {
            Toast.makeText(this, "未找到图片", Toast.LENGTH_SHORT).show();
            finish();
        }

        UrlPagerAdapter urlPagerAdapter = new UrlPagerAdapter(this, urls);
        pager.setAdapter(urlPagerAdapter);
        pager.setCurrentItem(picIndex);
        // A tap on any page, reported through the adapter's click listener, closes the viewer.
        urlPagerAdapter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                PostImagesViewActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PicassoTools.clearGifCache();
    }
}
