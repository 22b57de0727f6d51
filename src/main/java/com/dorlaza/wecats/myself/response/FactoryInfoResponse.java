/*
 * Reply carrying a factory's personal information. It tags itself with EFactoryInfoResponse and
 * holds one Factory exposed under the seller name.
 */
package com.dorlaza.wecats.myself.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.login.bean.Factory;

/**
 * 工厂——个人信息
 */
public class FactoryInfoResponse extends APPResponse {
    /**
     * Starts as an empty Factory, so callers get non-null until setSellerInfo stores null.
     */
    private Factory sellerInfo = new Factory();

    public FactoryInfoResponse() {
        super(EFactoryInfoResponse);
    }

    public Factory getSellerInfo() {
        return sellerInfo;
    }

    public void setSellerInfo(Factory sellerInfo) {
        this.sellerInfo = sellerInfo;
    }
}
