/*
 * Shows one product from a GoodsInfo passed in the arguments: name, price, company details, a
 * status icon and a swipeable gallery of product images. initView binds the views and click
 * handlers. initData fills the views and starts one image download for each entry of getImgs. Each
 * successful download stores its bitmap on the ImageBean, appends it to imageList and notifies the
 * pager. The pager adapter, the page counter and the image viewer launch all read that same
 * imageList. Clicks start P2PMessageActivity with the yxId or MyInfoActivity with the user id.
 */
package com.dorlaza.wecats.mall.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlaza.wecats.NIM.session.P2PMessageActivity;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.circle.activity.PostImagesViewActivity;
import com.dorlaza.wecats.common.fragments.TFragment;
import com.dorlaza.wecats.common.image.ImageBean;
import com.dorlaza.wecats.common.image.PicassoTools;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.media.ImageManager;
import com.dorlaza.wecats.mall.bean.GoodsInfo;
import com.dorlaza.wecats.myself.activity.MyInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailFragment extends TFragment implements APPRequestObserver, View.OnClickListener {

    /**
     * Bundle key for the serialized GoodsInfo; GoodsDetailImageFragment stores and reads its
     * product under this same key.
     */
    public static final String DATA_GOODSINFO = "goodsInfo";

    private GoodsInfo goodsInfo;

    private TextView TV_productIntro, TV_productPrice, TV_companyName, TV_mainProduct, TV_factoryAddress,
            TV_picture_count;

    private ImageView IV_authorize, IV_companyAvator;

    private RelativeLayout RL_factory_detail, LL_slider_view;

    private Button btn_contactFactory;

    private ViewPager VP_picture;

    /**
     * Holds only images whose download succeeded, in the order their callbacks arrived. It backs
     * the page count, the counter text and the list passed to PostImagesViewActivity.
     */
    private List<ImageBean> imageList = new ArrayList<>();

    private MyViewPageAdapter myViewPageAdapter;

    private MyOnpageChangeListener myOnpageChangeListener = new MyOnpageChangeListener();

    public static GoodsDetailFragment getInstance(GoodsInfo goodsInfo) {
        GoodsDetailFragment mFragment = new GoodsDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(DATA_GOODSINFO, goodsInfo);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            goodsInfo = (GoodsInfo) getArguments().getSerializable(DATA_GOODSINFO);
        }
        View view = inflater.inflate(R.layout.fragment_product, null);

        initView(view);

        // Runs after initView, because it writes into the views that initView looks up.
        initData();

        return view;
    }

    private void initView(View view) {
        TV_productIntro = (TextView) view.findViewById(R.id.product_introduce);
        TV_productPrice = (TextView) view.findViewById(R.id.product_price);
        TV_companyName = (TextView) view.findViewById(R.id.TV_companyName);
        TV_mainProduct = (TextView) view.findViewById(R.id.mainProduct);
        TV_factoryAddress = (TextView) view.findViewById(R.id.factory_address);
        IV_authorize = (ImageView) view.findViewById(R.id.IV_authorize);
        IV_companyAvator = (ImageView) view.findViewById(R.id.companyAvator);
        btn_contactFactory = (Button) view.findViewById(R.id.contact_factory);
        RL_factory_detail = (RelativeLayout) view.findViewById(R.id.RL_factory_detail);
        LL_slider_view = (RelativeLayout) view.findViewById(R.id.LL_slider_view);
        VP_picture = (ViewPager) view.findViewById(R.id.VP_picture);
        TV_picture_count = (TextView) view.findViewById(R.id.TV_picture_count);

        btn_contactFactory.setOnClickListener(this);
        RL_factory_detail.setOnClickListener(this);
    }

    private void initData() {
        TV_productIntro.setText(goodsInfo.getGoodsName());
        // The price is prefixed with a fullwidth yen sign; for example, a price of 12.5 displays
        // as ￥12.5.
        TV_productPrice.setText("￥" + goodsInfo.getPrice());
        TV_mainProduct.setText(goodsInfo.getCompanyMajorCates());
        TV_factoryAddress.setText(goodsInfo.getCompanyAddress());
        TV_companyName.setText(goodsInfo.getCompanyName());
        // The avatar loads only when a URL is present and an activity is attached. Otherwise the
        // layout's own image stays.
        if (!TextUtils.isEmpty(goodsInfo.getCompanyAvater())&&getActivity()!=null) {
            PicassoTools.getPicasso(getActivity()).load(goodsInfo.getCompanyAvater())
                    .placeholder(R.drawable.default_avatar)
                    .into(IV_companyAvator);
        }
        // Only status values 0, 1 and 2 set an icon; any other value leaves the layout's default
        // image.
        if (goodsInfo.getUserStatus() == 0) {
            IV_authorize.setImageResource(R.drawable.icon_unauthentication);
        } else if (goodsInfo.getUserStatus() == 1) {
            IV_authorize.setImageResource(R.drawable.icon_authorized);
        } else if (goodsInfo.getUserStatus() == 2) {
            IV_authorize.setImageResource(R.drawable.icon_authenticating);
        }

        // The adapter is attached while imageList is empty, so the pager starts with zero pages
        // and grows as downloads arrive.
        myViewPageAdapter = new MyViewPageAdapter();
        VP_picture.setAdapter(myViewPageAdapter);

        VP_picture.setOnPageChangeListener(myOnpageChangeListener);

        for (final ImageBean imageBean : goodsInfo.getImgs()) {
            ImageManager.getImage(imageBean.getImgUrl(), new ImageManager.RequestImageListener() {
                @Override
                public void onRecievedImage(Bitmap bitmap) {
                    if (bitmap != null) {
                        imageBean.bitmap = bitmap;
                        imageList.add(imageBean);

                        // Each arrival rewrites the counter as 1/n, where n is the number of
                        // images loaded so far. For example, the third successful download sets it
                        // to 1/3.
                        TV_picture_count.setText("1/" + imageList.size());

                        myViewPageAdapter.notifyDataSetChanged();
                    } else {
                        // A failed download gets the logo bitmap when an activity is attached, but
                        // that bean is not added to imageList, so it never gets a page.
                        if (getActivity() != null) {
                            imageBean.bitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.logo);
                        }
                    }
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_factory:
                // Needs a non-empty yxId and an attached activity; otherwise the click does
                // nothing.
                if (!TextUtils.isEmpty(goodsInfo.getYxId()) && getActivity() != null) {
                    P2PMessageActivity.start(getActivity(), goodsInfo.getYxId());
                }
                break;
            case R.id.RL_factory_detail:
                // Passes 2 and the product's userId to MyInfoActivity, and only when the id is
                // non-empty and an activity is attached.
                if (!TextUtils.isEmpty(goodsInfo.getUserId()) && getActivity() != null) {
                    MyInfoActivity.start(getActivity(), 2, goodsInfo.getUserId());
                }
                break;
        }
    }

    /**
     * This fragment registers for no requests in the code here, so the callback is left empty.
     */
    @Override
    public void onAPPRequestCompleted(APPResponse response) {

    }

    /**
     * 商品图片viewpager
     */
    private class MyViewPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, final int position, Object object) {
            // Pages are plain Views, so the object handed back by instantiateItem is removed
            // directly from the container.
            if (object instanceof View) {
                container.removeView((View) object);
            }

        }

        /**
         * Each page is a new ImageView showing the bitmap stored for that position. With no
         * activity it returns null and adds nothing to the container.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView view = null;
            if (getActivity() != null) {
                view = new ImageView(getActivity());
                view.setImageBitmap(imageList.get(position).bitmap);
                container.addView(view);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured per page, so the viewer opens at the tapped image
                        // and receives the whole loaded imageList.
                        PostImagesViewActivity.start(getActivity(), imageList, position);
                    }
                });
            }
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its own key, so an identity check matches a view to its page.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default PagerAdapter behaviour reports every position as unchanged. As a result,
            // notifyDataSetChanged adds pages for new images but keeps the pages that already
            // exist.
            return super.getItemPosition(object);
        }
    }

    public class MyOnpageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {

            // Converts the zero-based page index to a one-based label; for example, index 2 with
            // five loaded images shows 3/5.
            TV_picture_count.setText((position + 1) + "/" + imageList.size());

        }

        public void onPageScrollStateChanged(int state) {
        }
    }
}
