/*
 * Pairs a language code with its name. The no-argument constructor leaves both as "".
 * getPickerViewText returns the name, so a picker shows the same text as getName.
 */
package com.dorlaza.wecats.login.bean;

import java.io.Serializable;

/**
 * 语言
 */
public class LanguageItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code = "";//语言编码
    private String name = "";//语言名称

    public LanguageItem() {
    }

    public LanguageItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPickerViewText() {
        return name;
    }
}
