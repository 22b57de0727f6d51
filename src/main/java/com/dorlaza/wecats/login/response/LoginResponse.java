/*
 * Reply to a login with the token, user id and user type. Until filled, the strings are "" and
 * userType is 0, which matches none of the types 1 to 3.
 */
package com.dorlaza.wecats.login.response;

import com.dorlaza.wecats.common.response.APPResponse;

/**
 * 登录
 */
public class LoginResponse extends APPResponse {
    private String token = "";
    private String userId = "";
    private int userType;

    public LoginResponse() {
        super(ELoginResponse);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }
}
