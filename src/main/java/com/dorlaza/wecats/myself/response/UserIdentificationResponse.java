/*
 * Reply to submitting real-name verification. Its only state is the EUserIdentificationResponse
 * code passed to APPResponse.
 */
package com.dorlaza.wecats.myself.response;

import com.dorlaza.wecats.common.response.APPResponse;

/**
 * 用户实名认证
 */
public class UserIdentificationResponse extends APPResponse {
    public UserIdentificationResponse() {super(EUserIdentificationResponse);};
}
