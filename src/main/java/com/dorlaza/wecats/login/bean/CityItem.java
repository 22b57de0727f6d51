/*
 * Pairs a city code with its display name. The no-argument constructor leaves both as "".
 * getPickerViewText returns the name, the same value as getCityName.
 */
package com.dorlaza.wecats.login.bean;

import java.io.Serializable;

/**
 * 城市
 */
public class CityItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cityCode = "";//城市编码
    private String cityName = "";//城市名称

    public CityItem() {
    }

    public CityItem(String cityCode, String cityName) {
        this.cityCode = cityCode;
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getPickerViewText() {
        return cityName;
    }
}
