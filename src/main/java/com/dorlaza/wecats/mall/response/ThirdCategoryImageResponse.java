/*
 * Marks the category image reply with the EThirdCategoryImageResponse type and adds no fields.
 */
package com.dorlaza.wecats.mall.response;

import com.dorlaza.wecats.common.response.APPResponse;

public class ThirdCategoryImageResponse extends APPResponse {

    public ThirdCategoryImageResponse() {
        super(EThirdCategoryImageResponse);
    }
}
