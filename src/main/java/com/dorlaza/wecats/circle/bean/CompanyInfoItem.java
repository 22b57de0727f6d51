/*
 * Holds one supplier's details as six string fields, each read and written through a plain getter
 * and setter pair, and prints them all in toString for logging. It implements Serializable with a
 * fixed serialVersionUID, so instances can go through Java serialization.
 */
package com.dorlaza.wecats.circle.bean;

import java.io.Serializable;

/**
 * Des:供应商详情
 */
public class CompanyInfoItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Every field starts as an empty string, so a freshly built item never returns null from a
     * getter; a field becomes null only if a setter is called with null.
     */
    private String yxId = "";//在线接口对应uid
    private String companyId = "";//公司ID
    private String companyName = "";//公司名称
    private String companyMajorCates = "";//主营类别
    private String companyAddress = "";//公司地址
    private String companyAvator = "";//公司logo

    public String getYxId() {
        return yxId;
    }

    public void setYxId(String yxId) {
        this.yxId = yxId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyMajorCates() {
        return companyMajorCates;
    }

    public void setCompanyMajorCates(String companyMajorCates) {
        this.companyMajorCates = companyMajorCates;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyAvator() {
        return companyAvator;
    }

    public void setCompanyAvator(String companyAvator) {
        this.companyAvator = companyAvator;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an empty field prints as companyId='' rather
        // than vanishing from the output.
        return "CompanyInfoItem{" +
                "yxId='" + yxId + '\'' +
                ", companyId='" + companyId + '\'' +
                ", companyName='" + companyName + '\'' +
                ", companyMajorCates='" + companyMajorCates + '\'' +
                ", companyAddress='" + companyAddress + '\'' +
                ", companyAvator='" + companyAvator + '\'' +
                '}';
    }
}
