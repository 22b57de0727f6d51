/*
 * Reply to editing a purchaser's personal information. Its only state is the
 * EEditPurchaserInfoResponse code passed to APPResponse.
 */
package com.dorlaza.wecats.myself.response;

import com.dorlaza.wecats.common.response.APPResponse;

/**
 * 编辑采购商-个人信息
 */
public class EditPurchaserInfoResponse extends APPResponse {
    public EditPurchaserInfoResponse() {
        super(EEditPurchaserInfoResponse);
    }
}
