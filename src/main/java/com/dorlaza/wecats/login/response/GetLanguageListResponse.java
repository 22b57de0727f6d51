/*
 * Reply holding the language list. getlanguages returns the held list itself, which starts empty
 * rather than null. The constructor tags the reply with its type constant.
 */
package com.dorlaza.wecats.login.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.login.bean.LanguageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 语言列表
 */
public class GetLanguageListResponse extends APPResponse {
    private List<LanguageItem> languages = new ArrayList<>();

    public GetLanguageListResponse() {
        super(EGetLanguageListResponse);
    }

    public List<LanguageItem> getlanguages() {
        return languages;
    }
}
