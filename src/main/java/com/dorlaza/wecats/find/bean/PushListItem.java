/*
 * Serializable list element pairing a push id and pushTime with its PushContentItem. The content
 * starts as an empty PushContentItem, so getContent returns non-null unless setContent is given
 * null.
 */
package com.dorlaza.wecats.find.bean;

import java.io.Serializable;

public class PushListItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String pushId = "";
    private long pushTime;
    private PushContentItem content = new PushContentItem();

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public PushContentItem getContent() {
        return content;
    }

    public void setContent(PushContentItem content) {
        this.content = content;
    }
}
