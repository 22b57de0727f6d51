/*
 * Reply to a focus action. It carries only the EFocusResponse code passed to APPResponse.
 */
package com.dorlaza.wecats.myself.response;

import com.dorlaza.wecats.common.response.APPResponse;

/**
 * 关注
 */
public class FocusResponse extends APPResponse {
    public FocusResponse() {
        super(EFocusResponse);
    }
}
