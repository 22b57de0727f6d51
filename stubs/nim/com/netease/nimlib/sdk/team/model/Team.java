/*
 * Stand-in for the NetEase NIM SDK (an IM and sign-in service that no registry serves):
 * a team (group) the signed-in account belongs to.
 */
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;

import java.io.Serializable;

public interface Team extends Serializable {
    String getId();

    TeamTypeEnum getType();
}
