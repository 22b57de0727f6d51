/*
 * Holds a supplier's company profile: contact details, company description, main product codes and
 * items, and company pictures. It has no logic. Each setter only assigns, and each getter returns
 * the field itself, lists included, so changes made through a returned list land in this object.
 * Strings default to "" and lists to empty ArrayList instances.
 */
package com.dorlaza.wecats.login.bean;

import com.dorlaza.wecats.common.image.ImageBean;
import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

/**
 * 供应商 (userType 2) 的资料
 */
public class Factory implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored copies readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private String userId = "";//用户ID
    private String userName = "";//姓名
    private String avater = "";//头像
    private String companyName = "";//公司名称
    private String companyAddress = "";//公司地址
    private String companyIntroduction = "";//公司简介
    private String careerTitle = "";//职位
    /**
     * Comma-separated product codes. favorProductList holds the item form, and setting one leaves
     * the other unchanged.
     */
    private String favorProductTypes = "";//主营产品编码,逗号分隔
    private String email = "";//邮箱
    private String country = "";//国家
    private String countryCode = "";//国家编码
    private String showMobileNum = "";//联系电话
    private String yxId = "";//云信账号
    private int userType;//用户类型 2供应商
    /**
     * Default 0 means not certified, until setUserStatus runs.
     */
    private int userStatus;//认证状态 0未认证 1已认证 2认证中
    private int isFavorUser;//是否关注
    private int isSubmitDone;//是否已提交 1已注册
    private List<MainProductItem> favorProductList = new ArrayList<>();//主营产品
    /**
     * Starts empty; it becomes null only if setCompanyDetailImg is given null.
     */
    private List<ImageBean> companyDetailImg = new ArrayList<>();//公司图片

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyIntroduction() {
        return companyIntroduction;
    }

    public void setCompanyIntroduction(String companyIntroduction) {
        this.companyIntroduction = companyIntroduction;
    }

    public String getCareerTitle() {
        return careerTitle;
    }

    public void setCareerTitle(String careerTitle) {
        this.careerTitle = careerTitle;
    }

    public String getFavorProductTypes() {
        return favorProductTypes;
    }

    public void setFavorProductTypes(String favorProductTypes) {
        this.favorProductTypes = favorProductTypes;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getShowMobileNum() {
        return showMobileNum;
    }

    public void setShowMobileNum(String showMobileNum) {
        this.showMobileNum = showMobileNum;
    }

    public String getYxId() {
        return yxId;
    }

    public void setYxId(String yxId) {
        this.yxId = yxId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getIsFavorUser() {
        return isFavorUser;
    }

    public void setIsFavorUser(int isFavorUser) {
        this.isFavorUser = isFavorUser;
    }

    public int getIsSubmitDone() {
        return isSubmitDone;
    }

    public void setIsSubmitDone(int isSubmitDone) {
        this.isSubmitDone = isSubmitDone;
    }

    public List<MainProductItem> getFavorProductList() {
        return favorProductList;
    }

    public void setFavorProductList(List<MainProductItem> favorProductList) {
        this.favorProductList = favorProductList;
    }

    /**
     * Returns the live list, not a copy, so callers that add pictures change this profile
     * directly.
     */
    public List<ImageBean> getCompanyDetailImg() {
        return companyDetailImg;
    }

    /**
     * Keeps the caller's list reference, so later edits by the caller show here too.
     */
    public void setCompanyDetailImg(List<ImageBean> companyDetailImg) {
        this.companyDetailImg = companyDetailImg;
    }
}
