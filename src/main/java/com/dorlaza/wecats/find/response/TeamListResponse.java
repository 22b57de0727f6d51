/*
 * Forum team list response with no page count; its TeamItem list starts empty rather than null.
 */
package com.dorlaza.wecats.find.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.find.bean.TeamItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛团队
 */
public class TeamListResponse extends APPResponse {
    private List<TeamItem> teamList = new ArrayList<>();

    public TeamListResponse() {
        super(ETeamListResponse);
    }

    public List<TeamItem> getTeamList() {
        return teamList;
    }
}
