/*
 * Serializable holder for one team's display and lookup data: avater, introduction, name, id,
 * teamYxId, manager name and city, plus the isJoin value. All String fields start as empty
 * strings, so getters return non-null values until a setter is passed null.
 */
package com.dorlaza.wecats.find.bean;

import java.io.Serializable;

public class TeamItem implements Serializable {
    /**
     * A fixed serialVersionUID keeps the serialized form's identity stable across recompiles
     * instead of letting the JVM compute one.
     */
    private static final long serialVersionUID = 1L;

    private String teamAvater = "";//团队头像
    private String teamIntroduction = "";//团队介绍
    private String teamName = "";//团队名字
    private String teamId = "";//团队id
    private String teamYxId = "";//云信groupId
    private String teamManagerName = "";//管理名称
    private String city = "";//城市
    /**
     * Stored as an int rather than a boolean; it starts at 0, and setIsJoin accepts any int
     * without checking its range.
     */
    private int isJoin = 0;//是否加入

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public String getTeamAvater() {
        return teamAvater;
    }

    public void setTeamAvater(String teamAvater) {
        this.teamAvater = teamAvater;
    }

    public String getTeamIntroduction() {
        return teamIntroduction;
    }

    public void setTeamIntroduction(String teamIntroduction) {
        this.teamIntroduction = teamIntroduction;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamYxId() {
        return teamYxId;
    }

    public void setTeamYxId(String teamYxId) {
        this.teamYxId = teamYxId;
    }

    public String getTeamManagerName() {
        return teamManagerName;
    }

    public void setTeamManagerName(String teamManagerName) {
        this.teamManagerName = teamManagerName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
