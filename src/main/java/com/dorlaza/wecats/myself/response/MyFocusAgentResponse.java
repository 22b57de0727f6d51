/*
 * Response tagged EMyFocusAgentResponse that carries the total page count and one page of followed
 * agents. totalPage stays 0 and agentList stays empty until the setters run. setAgentList replaces
 * the reference, so passing null makes getAgentList return null.
 */
package com.dorlaza.wecats.myself.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.login.bean.Agent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注-经纪人
 */
public class MyFocusAgentResponse extends APPResponse {
    private int totalPage;
    private List<Agent> agentList = new ArrayList<>();

    public MyFocusAgentResponse() {
        // Observers check this type constant before casting a response to this class.
        super(EMyFocusAgentResponse);
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<Agent> getAgentList() {
        return agentList;
    }

    public void setAgentList(List<Agent> agentList) {
        this.agentList = agentList;
    }
}
