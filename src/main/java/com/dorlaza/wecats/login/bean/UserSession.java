/*
 * Holds the signed-in user's login token, user id, user type and chat account credentials, with
 * getters and setters only. In a new instance every string is "", so the token is empty.
 * MainActivity.show checks exactly this to choose the entry screen over the tabs, and logout
 * relies on it by installing a fresh instance.
 */
package com.dorlaza.wecats.login.bean;

import java.io.Serializable;

/**
 * 登录用户的会话, 只保存在本地 (Preference 的 weCats_user)
 */
public class UserSession implements Serializable {
    private static final long serialVersionUID = 1L;
    private String account = "";//登录账号
    private String avater = "";//头像
    /**
     * An empty token means no one is signed in, as far as MainActivity is concerned.
     */
    private String token = "";//登录令牌
    private String userId = "";//用户ID
    private String yxId = "";//云信账号
    private String yxToken = "";//云信令牌
    private int userType;//用户类型 1经纪人 2供应商 3采购商
    /**
     * Default 0; this class defines no values for it.
     */
    private int state;//登录状态

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getYxId() {
        return yxId;
    }

    public void setYxId(String yxId) {
        this.yxId = yxId;
    }

    public String getYxToken() {
        return yxToken;
    }

    public void setYxToken(String yxToken) {
        this.yxToken = yxToken;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
