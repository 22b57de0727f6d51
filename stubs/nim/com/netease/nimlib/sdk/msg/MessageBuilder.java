/*
 * Stand-in for the NetEase NIM SDK (an IM and sign-in service that no registry serves):
 * builds the messages the app sends, from the signed-in account.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.LocalIM;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new LocalIM.Message(LocalIM.getInstance().account(), sessionId, sessionType, text, System.currentTimeMillis());
    }

    /** A message with no content, used as the anchor of a history query at the given time. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return new LocalIM.Message(LocalIM.getInstance().account(), sessionId, sessionType, null, time);
    }
}
