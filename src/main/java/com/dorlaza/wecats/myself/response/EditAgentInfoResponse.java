/*
 * Reply to editing an agent's personal information. Its only state is the EEditAgentInfoResponse
 * code passed to APPResponse.
 */
package com.dorlaza.wecats.myself.response;

import com.dorlaza.wecats.common.response.APPResponse;

/**
 * 编辑代理人-个人信息
 */
public class EditAgentInfoResponse extends APPResponse {
    public EditAgentInfoResponse() {
        super(EEditAgentInfoResponse);
    }
}
