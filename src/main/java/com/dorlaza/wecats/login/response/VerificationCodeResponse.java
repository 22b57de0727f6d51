/*
 * Reply to a verification code request; it adds no fields, only its type constant.
 */
package com.dorlaza.wecats.login.response;

import com.dorlaza.wecats.common.response.APPResponse;

/**
 * 获取验证码
 */
public class VerificationCodeResponse extends APPResponse {

    public VerificationCodeResponse() {
        super(EVerificationCodeResponse);
    }
}
