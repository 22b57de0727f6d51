/*
 * Stand-in for the NetEase NIM SDK (an IM and sign-in service that no registry serves):
 * the kind of a team (Advanced teams are joined by applying).
 */
package com.netease.nimlib.sdk.team.constant;

public enum TeamTypeEnum {
    Normal, Advanced
}
