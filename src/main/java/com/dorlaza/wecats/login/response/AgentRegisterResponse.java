/*
 * Reply to agent registration, with a token and user id that are "" until filled. The constructor
 * passes its type constant to APPResponse.
 */
package com.dorlaza.wecats.login.response;

import com.dorlaza.wecats.common.response.APPResponse;

/**
 * 经纪人注册
 */
public class AgentRegisterResponse extends APPResponse {
    private String token = "";
    private String userId = "";

    public AgentRegisterResponse() {
        super(EAgentRegisterResponse);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
