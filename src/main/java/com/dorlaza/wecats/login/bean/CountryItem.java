/*
 * Read-only pair of country code and name. With no setters and no constructor arguments, both stay
 * "" unless deserialization or reflection fills them.
 */
package com.dorlaza.wecats.login.bean;

import java.io.Serializable;

/**
 * 国家
 */
public class CountryItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String countryCode = "";//国家编码
    private String countryName = "";//国家名称

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

}
