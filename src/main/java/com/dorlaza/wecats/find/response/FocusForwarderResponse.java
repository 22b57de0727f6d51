/*
 * Response for following a forwarder; it has no fields of its own, only its type constant given to
 * APPResponse.
 */
package com.dorlaza.wecats.find.response;

import com.dorlaza.wecats.common.response.APPResponse;

/**
 * 关注货代
 */
public class FocusForwarderResponse extends APPResponse {
    public FocusForwarderResponse() {
        super(EFocusForwarderResponse);
    }
}
