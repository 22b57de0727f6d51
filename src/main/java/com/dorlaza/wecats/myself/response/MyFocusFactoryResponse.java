/*
 * One page of factories the user focuses on. The list is exposed as the seller list, with a total
 * page count, under the EMyFocusFactoryResponse code.
 */
package com.dorlaza.wecats.myself.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.login.bean.Factory;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注-工厂
 */
public class MyFocusFactoryResponse extends APPResponse {
    /**
     * Total number of pages, not items. It stays 0 until it is set.
     */
    private int totalPage;
    /**
     * Starts empty rather than null, so iterating a fresh response yields nothing. setSellerList
     * replaces the list rather than copying into it.
     */
    private List<Factory> sellerList = new ArrayList<>();

    public MyFocusFactoryResponse() {
        super(EMyFocusFactoryResponse);
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<Factory> getSellerList() {
        return sellerList;
    }

    public void setSellerList(List<Factory> sellerList) {
        this.sellerList = sellerList;
    }
}
