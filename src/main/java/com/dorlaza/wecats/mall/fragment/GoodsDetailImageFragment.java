/*
 * Shows a product's description text and a single detail picture from the GoodsInfo in its
 * arguments, read with GoodsDetailFragment's Bundle key. The picture loads through Picasso only
 * when getDetailImgs is non-empty and an activity is attached. Tapping the picture starts
 * PostImagesViewActivity with that same value.
 */
package com.dorlaza.wecats.mall.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.circle.activity.PostImagesViewActivity;
import com.dorlaza.wecats.common.fragments.TFragment;
import com.dorlaza.wecats.common.image.PicassoTools;
import com.dorlaza.wecats.mall.bean.GoodsInfo;

public class GoodsDetailImageFragment extends TFragment {

    private GoodsInfo goodsInfo;

    private TextView TV_goodsDescript;
    
    private ImageView IV_goodsPicture;

    public static GoodsDetailImageFragment getInstance(GoodsInfo goodsInfo) {
        GoodsDetailImageFragment mFragment = new GoodsDetailImageFragment();
        Bundle args = new Bundle();
        // Uses the key from GoodsDetailFragment, so both fragments can be built from the same
        // GoodsInfo in the same way.
        args.putSerializable(GoodsDetailFragment.DATA_GOODSINFO, goodsInfo);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            goodsInfo = (GoodsInfo) getArguments().getSerializable(GoodsDetailFragment.DATA_GOODSINFO);
        }
        View view = inflater.inflate(R.layout.fragment_product_detail, null);

        initView(view);

        return view;
    }

    private void initView(View view) {
        TV_goodsDescript = (TextView) view.findViewById(R.id.goodsDescript);
        IV_goodsPicture = (ImageView) view.findViewById(R.id.goodsPicture);

        // initView both finds the views and fills them, so goodsInfo must already be read from the
        // arguments when it runs.
        TV_goodsDescript.setText(goodsInfo.getDetail());
        // An empty detail image value skips loading and leaves the layout's image in place.
        if (!TextUtils.isEmpty(goodsInfo.getDetailImgs())&&getActivity()!=null) {
            PicassoTools.getPicasso(getActivity()).load(goodsInfo.getDetailImgs()).into(IV_goodsPicture);
        }
        
        // The click handler is set whether or not a picture loaded, so a tap still starts the
        // viewer with whatever getDetailImgs returns.
        IV_goodsPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity()!=null) {
                    PostImagesViewActivity.start(getActivity(), goodsInfo.getDetailImgs());
                }
            }
        });
    }

}
