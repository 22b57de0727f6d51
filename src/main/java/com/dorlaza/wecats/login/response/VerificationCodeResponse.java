package com.dorlaza.wecats.login.response;

import com.dorlaza.wecats.common.response.APPResponse;

/**
 * 获取验证码
 */
public class VerificationCodeResponse extends APPResponse {
    private String mobileCode = "";

    public VerificationCodeResponse() {
        super(EVerificationCodeResponse);
    }

    public String getMobileCode() {
        return mobileCode;
    }
}
