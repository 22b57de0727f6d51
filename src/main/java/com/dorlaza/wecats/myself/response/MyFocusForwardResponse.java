/*
 * One page of freight forwarders the user focuses on. Each is held as a ForwarderItem, with a
 * total page count, under the EMyFocusForwardResponse code.
 */
package com.dorlaza.wecats.myself.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.login.bean.ForwarderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注-货代
 */
public class MyFocusForwardResponse extends APPResponse {
    /**
     * Number of pages available. It defaults to 0 until setTotalPage assigns it.
     */
    private int totalPage;
    /**
     * Initialised empty so a response with no forwarders never yields null. The setter swaps in
     * the caller's list itself.
     */
    private List<ForwarderItem> forwarderList = new ArrayList<>();

    public MyFocusForwardResponse() {
        super(EMyFocusForwardResponse);
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<ForwarderItem> getForwarderList() {
        return forwarderList;
    }

    public void setForwarderList(List<ForwarderItem> forwarderList) {
        this.forwarderList = forwarderList;
    }
}
