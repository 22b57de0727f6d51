/*
 * Reply carrying the chat account item. yxUrsInfo has no initial value, so getYxUrsInfo returns
 * null when the reply did not fill it.
 */
package com.dorlaza.wecats.login.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.login.bean.YunXinCertificationInfoItem;

/**
 * 云信账号信息
 */
public class YunXinCertificationInfoResponse extends APPResponse {
    private YunXinCertificationInfoItem yxUrsInfo;

    public YunXinCertificationInfoResponse() {
        super(EYunXinCertificationInfoResponse);
    }

    public YunXinCertificationInfoItem getYxUrsInfo() {
        return yxUrsInfo;
    }
}
