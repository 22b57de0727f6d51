/*
 * Serializable list element pairing a UserInfo with a TranslateInfo; TranslateInfo has no import,
 * so it comes from this same package. Both start as new instances, so the getters avoid null by
 * default.
 */
package com.dorlaza.wecats.find.bean;

import com.dorlaza.wecats.circle.bean.UserInfo;

import java.io.Serializable;

public class TranslateListItem implements Serializable{
    private static final long serialVersionUID = 1L;

    private UserInfo userInfo = new UserInfo();
    private TranslateInfo translateInfo = new TranslateInfo();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public TranslateInfo getTranslateInfo() {
        return translateInfo;
    }

    public void setTranslateInfo(TranslateInfo translateInfo) {
        this.translateInfo = translateInfo;
    }

}
