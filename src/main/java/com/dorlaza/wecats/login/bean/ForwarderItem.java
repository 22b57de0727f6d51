/*
 * Read-only view of a freight forwarder's company card. The fields are private, there are no
 * setters, and no constructor takes values, so only deserialization or reflection can fill them.
 * Otherwise every string stays "" and both ints stay 0.
 */
package com.dorlaza.wecats.login.bean;

import java.io.Serializable;

/**
 * 货代
 */
public class ForwarderItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String userId = "";//用户ID
    private String companyId = "";//公司ID
    private String avater = "";//头像
    private String logo = "";//公司logo
    private String city = "";//所在城市
    private String companyName = "";//公司名称
    private String companyAddress = "";//公司地址
    private String companyEmail = "";//公司邮箱
    private String companyMobileNum = "";//公司电话
    private String companyMainBusiness = "";//主营业务
    private String companyIntroduction = "";//公司简介
    private String yxId = "";//云信账号
    /**
     * The default 0 reads as not followed.
     */
    private int isFavorForwarder;//1已关注 0未关注
    private int userStatus;//认证状态

    public String getUserId() {
        return userId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getAvater() {
        return avater;
    }

    public String getLogo() {
        return logo;
    }

    public String getCity() {
        return city;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }

    public String getCompanyMobileNum() {
        return companyMobileNum;
    }

    public String getCompanyMainBusiness() {
        return companyMainBusiness;
    }

    public String getCompanyIntroduction() {
        return companyIntroduction;
    }

    public String getYxId() {
        return yxId;
    }

    public int getIsFavorForwarder() {
        return isFavorForwarder;
    }

    public int getUserStatus() {
        return userStatus;
    }

}
