/*
 * Response for cancelling a forwarder follow; it carries nothing beyond the type constant it
 * passes to APPResponse.
 */
package com.dorlaza.wecats.find.response;

import com.dorlaza.wecats.common.response.APPResponse;

/**
 * 取消关注货代
 */
public class CancleFocusForwarderResponse extends APPResponse {
    public CancleFocusForwarderResponse() {
        super(ECancleFocusForwarderResponse);
    }
}
