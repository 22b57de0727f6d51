/*
 * Holds a purchaser's personal and company profile with plain getters and setters and no logic. It
 * has the same fields as the agent profile plus careerTitle, with the English name field spelled
 * englishName. Strings start as "" and lists as empty ArrayLists, and setters store whatever they
 * are given, null included. The code strings city, language and favorProductTypes and the lists
 * wkCities, languageList and favorProductList describe the same choices in two forms. Nothing here
 * keeps the two forms matched.
 */
package com.dorlaza.wecats.login.bean;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

/**
 * 采购商 (userType 3) 的资料, userName 为 "名#姓"
 */
public class Purchaser implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored copies readable after compatible field changes, since
     * Java would otherwise derive the id from the class shape.
     */
    private static final long serialVersionUID = 1L;
    private String userId = "";//用户ID
    private String userName = "";//姓名
    private String englishName = "";//英文名
    private String avater = "";//头像
    private String sexName = "";//性别名称
    private String birthday = "";//生日
    private String city = "";//工作城市编码,逗号分隔
    private String language = "";//语言编码,逗号分隔
    /**
     * Comma-separated main product codes, the string form of favorProductList.
     */
    private String favorProductTypes = "";//主营产品编码,逗号分隔
    private String email = "";//邮箱
    private String country = "";//国家
    private String countryCode = "";//国家编码
    private String introduction = "";//个人简介
    private String showMobileNum = "";//联系电话
    private String userCompany = "";//所在公司
    private String userCompanyAddress = "";//公司地址
    private String careerTitle = "";//职位
    private String yxId = "";//云信账号
    /**
     * Stays 0 until setUserType is called, and 0 is outside the three listed values.
     */
    private int userType;//用户类型 1经纪人 2供应商 3采购商
    /**
     * Default 0 is neither male nor female.
     */
    private int sex;//性别 1男 2女
    /**
     * The default 0 reads as not certified.
     */
    private int userStatus;//认证状态 0未认证 1已认证 2认证中
    private int isFavorUser;//是否关注
    /**
     * Default 0 means not submitted.
     */
    private int isSubmitDone;//是否已提交 1已注册
    /**
     * Filled separately from city; setWkCities does not change the code string.
     */
    private List<CityItem> wkCities = new ArrayList<>();//工作城市
    private List<LanguageItem> languageList = new ArrayList<>();//语言
    private List<MainProductItem> favorProductList = new ArrayList<>();//主营产品

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the stored string without splitting it. Splitting on # into the two name parts is
     * left to callers.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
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

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getShowMobileNum() {
        return showMobileNum;
    }

    public void setShowMobileNum(String showMobileNum) {
        this.showMobileNum = showMobileNum;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public void setUserCompany(String userCompany) {
        this.userCompany = userCompany;
    }

    public String getUserCompanyAddress() {
        return userCompanyAddress;
    }

    public void setUserCompanyAddress(String userCompanyAddress) {
        this.userCompanyAddress = userCompanyAddress;
    }

    public String getCareerTitle() {
        return careerTitle;
    }

    public void setCareerTitle(String careerTitle) {
        this.careerTitle = careerTitle;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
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

    /**
     * Returns the live list, so edits through it change this object.
     */
    public List<CityItem> getWkCities() {
        return wkCities;
    }

    /**
     * Stores the reference; if null is passed, the getter then returns null.
     */
    public void setWkCities(List<CityItem> wkCities) {
        this.wkCities = wkCities;
    }

    public List<LanguageItem> getLanguageList() {
        return languageList;
    }

    public void setLanguageList(List<LanguageItem> languageList) {
        this.languageList = languageList;
    }

    public List<MainProductItem> getFavorProductList() {
        return favorProductList;
    }

    /**
     * Stores the caller's list reference as is, without copying.
     */
    public void setFavorProductList(List<MainProductItem> favorProductList) {
        this.favorProductList = favorProductList;
    }
}
