/*
 * Carries the parsed sub-category reply, tagged with the ESubCategoryResponse type; subCateList
 * starts as an empty ArrayList, so a new instance returns an empty list rather than null.
 */
package com.dorlaza.wecats.mall.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.mall.bean.SubCategoryItem;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryResponse extends APPResponse {

    public List<SubCategoryItem> subCateList;

    public SubCategoryResponse() {
        super(ESubCategoryResponse);

        subCateList = new ArrayList<SubCategoryItem>();
    }

    public List<SubCategoryItem> getSubCateList() {
        return subCateList;
    }

    public void setSubCateList(List<SubCategoryItem> subCateList) {
        this.subCateList = subCateList;
    }
}
