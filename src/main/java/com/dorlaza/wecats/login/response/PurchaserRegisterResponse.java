/*
 * Reply to purchaser registration, with a token and user id that are "" until filled. The
 * constructor passes its type constant to APPResponse.
 */
package com.dorlaza.wecats.login.response;

import com.dorlaza.wecats.common.response.APPResponse;

/**
 * 采购商注册
 */
public class PurchaserRegisterResponse extends APPResponse {
    private String token = "";
    private String userId = "";

    public PurchaserRegisterResponse() {
        super(EPurchaserRegisterResponse);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
