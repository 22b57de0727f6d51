/*
 * Response for applying as a forwarder that adds no fields and only hands its type constant to
 * APPResponse.
 */
package com.dorlaza.wecats.find.response;

import com.dorlaza.wecats.common.response.APPResponse;

/**
 * 申请货代
 */
public class ApplyForwarderResponse extends APPResponse {
    public ApplyForwarderResponse() {
        super(EApplyForwarderResponse);
    }
}
