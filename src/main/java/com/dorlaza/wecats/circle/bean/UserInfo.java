package com.dorlaza.wecats.circle.bean;

import java.io.Serializable;

/**
 * Des:发帖人信息
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId = "";//用户ID
    private String userName = "";//用户名
    private int userType;//1 经纪人 2 供应商 3 采购商
    private int userStatus;//0 未认证 1 已认证 2 认证中
    private String avater = "";//头像
    private String yxId = "";//云信ID

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public String getAvater() {
        return avater;
    }

    public String getYxId() {
        return yxId;
    }
}
