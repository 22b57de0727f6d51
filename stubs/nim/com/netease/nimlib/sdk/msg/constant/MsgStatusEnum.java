/*
 * Stand-in for the NetEase NIM SDK (an IM and sign-in service that no registry serves):
 * the state of a message.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending, success, fail
}
