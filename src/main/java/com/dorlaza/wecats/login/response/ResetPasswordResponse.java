/*
 * Reply to a password reset; it adds no fields, only its type constant.
 */
package com.dorlaza.wecats.login.response;

import com.dorlaza.wecats.common.response.APPResponse;

/**
 * 重置密码
 */
public class ResetPasswordResponse extends APPResponse {
    public ResetPasswordResponse() {
        super(EResetPasswordResponse);
    }
}
