/*
 * Paged forwarder list response: totalPage and a list of ForwarderItem from the login package,
 * starting at 0 and empty before any data is filled in.
 */
package com.dorlaza.wecats.find.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.login.bean.ForwarderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 货代列表
 */
public class GetForwarderListResponse extends APPResponse {
    private int totalPage;
    private List<ForwarderItem> forwarderList = new ArrayList<>();

    public GetForwarderListResponse() {
        super(EGetForwarderListResponse);
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<ForwarderItem> getForwarderList() {
        return forwarderList;
    }
}
