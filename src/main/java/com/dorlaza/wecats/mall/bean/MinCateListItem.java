/*
 * Holds a third-level category's name, code and image string, and is Serializable. Each field
 * starts as "", and the setters accept any value, including null.
 */
package com.dorlaza.wecats.mall.bean;

import java.io.Serializable;

/**
 * 三级类目
 */
public class MinCateListItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String categoryName = "";//类目名称
    private String categoryCode = "";//类目编码
    private String img = "";//类目图片

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
