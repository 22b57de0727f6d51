/*
 * Reply to supplier registration, with a token and user id that are "" until filled. The
 * constructor passes its type constant to APPResponse.
 */
package com.dorlaza.wecats.login.response;

import com.dorlaza.wecats.common.response.APPResponse;

/**
 * 供应商注册
 */
public class FactoryRegisterResponse extends APPResponse {
    private String token = "";
    private String userId = "";

    public FactoryRegisterResponse() {
        super(EFactoryRegisterResponse);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
