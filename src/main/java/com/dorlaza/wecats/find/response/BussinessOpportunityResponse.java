/*
 * Paged business-opportunity response: a page count plus one page of PushListItem entries. The
 * list starts empty and totalPage starts at 0 until data fills them.
 */
package com.dorlaza.wecats.find.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.find.bean.PushListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 商机
 */
public class BussinessOpportunityResponse extends APPResponse {
    private int totalPage;
    private List<PushListItem> pushList = new ArrayList<>();

    public BussinessOpportunityResponse() {
        super(EBussinessOpportunityResponse);
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<PushListItem> getPushList() {
        return pushList;
    }
}
