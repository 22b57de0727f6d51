/*
 * Stand-in for the NetEase NIM SDK (an IM and sign-in service that no registry serves):
 * which way a history query reads from its anchor message.
 */
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}
