/*
 * Stand-in for the NetEase NIM SDK (an IM and sign-in service that no registry serves):
 * the kind of a conversation.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None, P2P, Team
}
