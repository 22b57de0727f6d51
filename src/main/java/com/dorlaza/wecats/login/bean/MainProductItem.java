/*
 * Read-only pair of product type code and name. With no setters and no constructor that takes
 * values, both stay "" unless deserialization or reflection fills them.
 */
package com.dorlaza.wecats.login.bean;

import java.io.Serializable;

/**
 * 主营产品
 */
public class MainProductItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String productTypeCode = "";//产品类型编码
    private String productTypeName = "";//产品类型名称

    public String getProductTypeCode() {
        return productTypeCode;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

}
