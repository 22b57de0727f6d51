/*
 * Read-only record of a translation request. Contact name, phone, language, city and content are
 * strings that start empty, and the creation, start and end times are longs. It is Serializable
 * with a fixed serialVersionUID and has getters only.
 */
package com.dorlaza.wecats.find.bean;

import java.io.Serializable;

/**
 * 翻译需求
 */
public class TranslateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String contactName = "";//联系人
    private String contactMobile = "";//联系电话
    /**
     * These three times are primitives, so an unset time reads as 0 rather than null.
     */
    private long createTime;//发布时间
    private long startTime;//开始时间
    private long endTime;//结束时间
    private String language = "";//语言
    private String city = "";//城市
    private String content = "";//内容

    public String getContactName() {
        return contactName;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getLanguage() {
        return language;
    }

    public String getCity() {
        return city;
    }

    public String getContent() {
        return content;
    }
}
