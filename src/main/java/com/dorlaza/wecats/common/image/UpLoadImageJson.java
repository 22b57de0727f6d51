/*
 * Upload reply bean filled by field name. result reads 0 when the key is missing, and the strings
 * start empty.
 */
package com.dorlaza.wecats.common.image;

/**
 * 图片上传的返回: {"result":100,"resultDesc":"...","imgUrl":"http://..."}
 */
public class UpLoadImageJson {
    private int result;//100 成功
    private String resultDesc = "";//结果描述
    private String imgUrl = "";//图片地址

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
