package com.dorlaza.wecats.myself.response;

import com.dorlaza.wecats.common.response.APPResponse;

/**
 * 编辑代理人-个人信息
 */
public class EditAgentInfoResponse extends APPResponse {
    public EditAgentInfoResponse() {
        // Type code 29, distinct from the other response codes here.
        super(29);
    }
}
