/*
 * Reply holding the country list. The list starts as an empty ArrayList, so getCountries returns
 * an empty list, not null, when nothing was filled in.
 */
package com.dorlaza.wecats.login.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.login.bean.CountryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家列表
 */
public class GetCountryListResponse extends APPResponse {
    private List<CountryItem> countries = new ArrayList<>();

    public GetCountryListResponse() {
        super(EGetCountryListResponse);
    }

    public List<CountryItem> getCountries() {
        return countries;
    }
}
