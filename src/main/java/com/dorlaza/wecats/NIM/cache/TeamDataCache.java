package com.dorlaza.wecats.NIM.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamServiceObserve;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * 群数据：跟随云信的群变化（加入、更新、退出），并通知注册的观察者
 */
public class TeamDataCache {

    private static TeamDataCache instance;

    public static synchronized TeamDataCache getInstance() {
        if (instance == null) {
            instance = new TeamDataCache();
        }
        return instance;
    }

    private final List<TeamDataChangedObserver> teamObservers = new ArrayList<>();

    /**
     * 注册/注销云信的群变化通知
     */
    public void registerObservers(boolean register) {
        NIMClient.getService(TeamServiceObserve.class).observeTeamUpdate(teamUpdateObserver, register);
        NIMClient.getService(TeamServiceObserve.class).observeTeamRemove(teamRemoveObserver, register);
    }

    private Observer<List<Team>> teamUpdateObserver = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> teams) {
            for (TeamDataChangedObserver o : new ArrayList<>(teamObservers)) {
                o.onUpdateTeams(teams);
            }
        }
    };

    private Observer<Team> teamRemoveObserver = new Observer<Team>() {
        @Override
        public void onEvent(Team team) {
            for (TeamDataChangedObserver o : new ArrayList<>(teamObservers)) {
                o.onRemoveTeam(team);
            }
        }
    };

    public interface TeamDataChangedObserver {
        void onUpdateTeams(List<Team> teams);

        void onRemoveTeam(Team team);
    }

    public void registerTeamDataChangedObserver(TeamDataChangedObserver o) {
        if (!teamObservers.contains(o)) {
            teamObservers.add(o);
        }
    }

    public void unregisterTeamDataChangedObserver(TeamDataChangedObserver o) {
        teamObservers.remove(o);
    }
}
