/*
 * Carries the parsed top-category reply, tagged with the ETopCategoryResponse type; cateList
 * starts as an empty ArrayList, so a new instance returns an empty list rather than null.
 */
package com.dorlaza.wecats.mall.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.mall.bean.MainCategoryItem;

import java.util.ArrayList;
import java.util.List;

public class TopCategoryResponse extends APPResponse{

    public List<MainCategoryItem> cateList;

    public TopCategoryResponse() {
        super(ETopCategoryResponse);

        cateList = new ArrayList<MainCategoryItem>();
    }

    public List<MainCategoryItem> getCateList() {
        return cateList;
    }

    public void setCateList(List<MainCategoryItem> cateList) {
        this.cateList = cateList;
    }
}
