/*
 * Response for a find-translation request that adds no fields and only passes its type constant to
 * APPResponse.
 */
package com.dorlaza.wecats.find.response;

import com.dorlaza.wecats.common.response.APPResponse;

/**
 * 找做翻译
 */
public class FindTranslateResponse extends APPResponse {
    public FindTranslateResponse() {
        super(EFindTranslateResponse);
    }
}
