/*
 * Paged translation list response that pairs totalPage, starting at 0, with a list of
 * TranslateListItem that starts empty before any data is filled in.
 */
package com.dorlaza.wecats.find.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.find.bean.TranslateListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻译列表
 */
public class TranslateListResponse extends APPResponse {
    private int totalPage;
    private List<TranslateListItem> translateList = new ArrayList<>();

    public TranslateListResponse() {
        super(ETranslateListResponse);
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<TranslateListItem> getTranslateList() {
        return translateList;
    }
}
