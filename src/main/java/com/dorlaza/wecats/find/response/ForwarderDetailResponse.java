/*
 * Forwarder detail response holding one ForwarderItem, which starts as a new empty item so the
 * getter has an object before any data arrives.
 */
package com.dorlaza.wecats.find.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.login.bean.ForwarderItem;

/**
 * 货代详情
 */
public class ForwarderDetailResponse extends APPResponse {
    private ForwarderItem forwarderInfo = new ForwarderItem();

    public ForwarderDetailResponse() {
        super(EForwarderDetailResponse);
    }

    public ForwarderItem getForwarderInfo() {
        return forwarderInfo;
    }
}
