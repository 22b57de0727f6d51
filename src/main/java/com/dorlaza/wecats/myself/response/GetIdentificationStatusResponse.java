/*
 * Reply reporting real-name verification status. It carries the EGetIdentificationStatusResponse
 * code plus one int status.
 */
package com.dorlaza.wecats.myself.response;

import com.dorlaza.wecats.common.response.APPResponse;

/**
 * 查看实名认证状态
 */
public class GetIdentificationStatusResponse extends APPResponse {
    /**
     * Stays 0 until setUserStatus is called. The code shown does not say what each value means.
     */
    private int userStatus;
    public GetIdentificationStatusResponse() {
        super(EGetIdentificationStatusResponse);
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }
}
