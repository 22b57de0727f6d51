/*
 * Stand-in for the NetEase NIM SDK (an IM and sign-in service that no registry serves):
 * a message of a conversation.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public interface IMMessage extends Serializable {
    String getUuid();

    /** The other account of a one-to-one conversation, or the team id. */
    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    String getContent();

    long getTime();

    /** Out when the signed-in account sent it. */
    MsgDirectionEnum getDirect();

    MsgStatusEnum getStatus();

    /** For a one-to-one message the signed-in account sent: the other account has sent a read receipt for it or a later one. */
    boolean isRemoteRead();
}
