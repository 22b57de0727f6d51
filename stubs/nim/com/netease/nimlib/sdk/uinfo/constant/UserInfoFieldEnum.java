/*
 * Stand-in for the NetEase NIM SDK (an IM and sign-in service that no registry serves):
 * the profile fields an account can change.
 */
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    Name, AVATAR
}
