/*
 * Carries the parsed recommended-category reply, tagged with the ERecommendCateResponse type;
 * minCateList starts as an empty ArrayList, so a new instance returns an empty list rather than
 * null.
 */
package com.dorlaza.wecats.mall.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.mall.bean.MinCateListItem;

import java.util.ArrayList;
import java.util.List;

public class RecommendCateResponse extends APPResponse {

    public List<MinCateListItem> minCateList;

    public RecommendCateResponse() {
        super(ERecommendCateResponse);

        minCateList = new ArrayList<MinCateListItem>();
    }

    public List<MinCateListItem> getMinCateList() {
        return minCateList;
    }

    public void setMinCateList(List<MinCateListItem> minCateList) {
        this.minCateList = minCateList;
    }
}
