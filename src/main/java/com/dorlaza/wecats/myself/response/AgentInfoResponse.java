/*
 * Reply carrying an agent's personal information. It passes the EAgentInfoResponse code up to
 * APPResponse and holds one Agent.
 */
package com.dorlaza.wecats.myself.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.login.bean.Agent;

/**
 * 代理人——个人信息
 */
public class AgentInfoResponse extends APPResponse {
    /**
     * Starts as an empty Agent, so the getter returns non-null until setAgentInfo is given null.
     */
    public Agent agentInfo = new Agent();

    public AgentInfoResponse() {
        super(EAgentInfoResponse);
    }

    public Agent getAgentInfo() {
        return agentInfo;
    }

    public void setAgentInfo(Agent agentInfo) {
        this.agentInfo = agentInfo;
    }
}
