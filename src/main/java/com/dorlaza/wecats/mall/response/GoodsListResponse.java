/*
 * Response tagged EGoodListResponse that carries a goods list. The list starts empty and is
 * exposed by reference through both the public field and getGoodsList.
 */
package com.dorlaza.wecats.mall.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.mall.bean.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class GoodsListResponse extends APPResponse{

    public List<GoodsInfo> goodsList;

    public GoodsListResponse() {
        // Observers compare getResponseType with this constant before casting to this class.
        super(EGoodListResponse);

        goodsList = new ArrayList<GoodsInfo>();
    }

    public List<GoodsInfo> getGoodsList() {
        return goodsList;
    }
}
