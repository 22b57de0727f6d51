/*
 * Reply listing main product types. getprodTypes returns the held list, which is empty rather than
 * null when nothing was filled. The constructor passes its type constant up.
 */
package com.dorlaza.wecats.login.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.login.bean.MainProductItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 主营产品列表
 */
public class GetMainProductResponse extends APPResponse {
    private List<MainProductItem> prodTypes = new ArrayList<>();

    public GetMainProductResponse() {
        super(EGetMainProductResponse);
    }

    public List<MainProductItem> getprodTypes() {
        return prodTypes;
    }
}
