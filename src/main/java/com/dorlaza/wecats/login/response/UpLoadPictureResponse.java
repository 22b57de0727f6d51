/*
 * Reply to a picture upload; it adds no fields, only its type constant.
 */
package com.dorlaza.wecats.login.response;

import com.dorlaza.wecats.common.response.APPResponse;

/**
 * 上传图片
 */
public class UpLoadPictureResponse extends APPResponse {
    public UpLoadPictureResponse() {
        super(EUpLoadPictureResponse);
    }
}
