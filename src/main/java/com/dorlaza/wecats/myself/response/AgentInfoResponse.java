package com.dorlaza.wecats.myself.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.login.bean.Agent;

/**
 * 代理人——个人信息
 */
public class AgentInfoResponse extends APPResponse {
    /**
     * Starts as an empty Agent, so reading it before it is filled does not give null.
     */
    public Agent agentInfo = new Agent();

    public AgentInfoResponse() {
        // The number passed to the base class is this response's type code; every response class
        // here uses a different one.
        super(26);
    }

    public Agent getAgentInfo() {
        return agentInfo;
    }

    public void setAgentInfo(Agent agentInfo) {
        this.agentInfo = agentInfo;
    }
}
