/*
 * Stand-in for the NetEase NIM SDK (an IM and sign-in service that no registry serves):
 * whether a message was sent (Out) or received (In) by the signed-in account.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
