/*
 * Reply listing working cities. The list starts as an empty ArrayList, not null, and getWkCities
 * returns that same list.
 */
package com.dorlaza.wecats.login.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.login.bean.CityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作城市列表
 */
public class GetWorkCityResponse extends APPResponse {
    private List<CityItem> wkCities = new ArrayList<>();

    public GetWorkCityResponse() {
        super(EGetWorkCityResponse);
    }

    public List<CityItem> getWkCities() {
        return wkCities;
    }
}
