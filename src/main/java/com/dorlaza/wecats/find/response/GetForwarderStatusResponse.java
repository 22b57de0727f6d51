/*
 * Forwarder status response with a numeric status, which is 0 until set, and a company id that
 * starts as an empty string.
 */
package com.dorlaza.wecats.find.response;

import com.dorlaza.wecats.common.response.APPResponse;

/**
 * 获取货代状态
 */
public class GetForwarderStatusResponse extends APPResponse {
    private int statusNum;
    private String companyId = "";

    public GetForwarderStatusResponse() {
        super(EGetForwarderStatusResponse);
    }

    public int getStatusNum() {
        return statusNum;
    }

    public String getCompanyId() {
        return companyId;
    }
}
