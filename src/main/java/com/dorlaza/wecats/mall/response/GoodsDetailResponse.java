/*
 * Carries a parsed goods-detail reply, tagged with the EGoodsDetailResponse type; goodsInfo starts
 * as an empty GoodsInfo until the setter or deserialization replaces it.
 */
package com.dorlaza.wecats.mall.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.mall.bean.GoodsInfo;

public class GoodsDetailResponse extends APPResponse{

    public GoodsInfo goodsInfo;

    public GoodsDetailResponse() {
        super(EGoodsDetailResponse);

        this.goodsInfo = new GoodsInfo();
    }

    public GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }
}
