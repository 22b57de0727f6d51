/*
 * One page of purchasers the user focuses on. The list is exposed as the buyer list, with a total
 * page count, under the EMyFocusPurchaserResponse code.
 */
package com.dorlaza.wecats.myself.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.login.bean.Purchaser;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注-采购商
 */
public class MyFocusPurchaserResponse extends APPResponse {
    /**
     * Page count for the buyer list. It defaults to 0 until set.
     */
    private int totalPage;
    /**
     * Begins as an empty ArrayList, so getBuyerList returns non-null unless setBuyerList passes
     * null.
     */
    private List<Purchaser> buyerList = new ArrayList<>();

    public MyFocusPurchaserResponse() {
        super(EMyFocusPurchaserResponse);
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<Purchaser> getBuyerList() {
        return buyerList;
    }

    public void setBuyerList(List<Purchaser> buyerList) {
        this.buyerList = buyerList;
    }
}
