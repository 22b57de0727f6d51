/*
 * Stand-in for the NetEase NIM SDK (an IM and sign-in service that no registry serves):
 * joining teams and listing the joined ones.
 */
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public interface TeamService {
    InvocationFuture<Team> applyJoinTeam(String tid, String postscript);

    InvocationFuture<List<Team>> queryTeamListByType(TeamTypeEnum type);
}
