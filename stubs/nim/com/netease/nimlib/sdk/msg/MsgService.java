/*
 * Stand-in for the NetEase NIM SDK (an IM and sign-in service that no registry serves):
 * sending messages, reading a conversation's history, read receipts.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.List;

public interface MsgService {
    /** Chatting with nobody: every incoming message counts as unread. */
    String MSG_CHATTING_ACCOUNT_NONE = "";

    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    void setChattingAccount(String account, SessionTypeEnum sessionType);

    /** Up to limit messages of the anchor's conversation before (QUERY_OLD) or after (QUERY_NEW) the anchor's time. */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message);
}
