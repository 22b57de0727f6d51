/*
 * Reply to cancelling a focus. It has no payload beyond the ECancleFocusResponse code it hands to
 * APPResponse.
 */
package com.dorlaza.wecats.myself.response;

import com.dorlaza.wecats.common.response.APPResponse;

/**
 * 取消关注
 */
public class CancleFocusResponse extends APPResponse {
    public CancleFocusResponse() {
        super(ECancleFocusResponse);
    }
}
