/*
 * Read-only chat account id and token. Both stay "" unless deserialization or reflection fills the
 * private fields.
 */
package com.dorlaza.wecats.login.bean;

import java.io.Serializable;

/**
 * 云信账号
 */
public class YunXinCertificationInfoItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String yxId = "";//云信账号accid
    private String yxToken = "";//云信token

    public String getYxId() {
        return yxId;
    }

    public String getYxToken() {
        return yxToken;
    }

}
