/*
 * Reply carrying a purchaser's personal information. It holds one Purchaser, exposed as buyer
 * info, under the EPurchaserInfoResponse code.
 */
package com.dorlaza.wecats.myself.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.login.bean.Purchaser;

/**
 * 采购商——个人信息
 */
public class PurchaserInfoResponse extends APPResponse {
    /**
     * Pre-filled with an empty Purchaser, so the getter yields non-null until setBuyerInfo stores
     * null.
     */
    private Purchaser buyerInfo = new Purchaser();
    public PurchaserInfoResponse() {
        super(EPurchaserInfoResponse);
    }

    public Purchaser getBuyerInfo() {
        return buyerInfo;
    }

    public void setBuyerInfo(Purchaser buyerInfo) {
        this.buyerInfo = buyerInfo;
    }
}
