/*
 * Serializable data holder for the content of one push entry: the post id, the comment text, the
 * sender's name, type, status and avater, the pushFrom value, and nested UserInfo and Post
 * objects. Every String field starts as an empty string and each nested object as a fresh
 * instance. A newly built item therefore returns no nulls from its getters until a setter is
 * passed null.
 */
package com.dorlaza.wecats.find.bean;

import com.dorlaza.wecats.circle.bean.Post;
import com.dorlaza.wecats.circle.bean.UserInfo;

import java.io.Serializable;

public class PushContentItem implements Serializable {
    /**
     * A fixed value pins the serialization identity, so the JVM does not derive one from the class
     * shape.
     */
    private static final long serialVersionUID = 1L;

    private String postId = "";
    private String userName = "";//用户名
    /**
     * userType and userStatus are plain ints that default to 0 when never set.
     */
    private int userType;
    private String cmtContent = "";//评论内容
    private int userStatus;
    private String avater = "";
    private String pushFrom= "";//消息来源
    private UserInfo userJosn = new UserInfo();
    private Post postJosn = new Post();//动态内容

    public String getPushFrom() {
        return pushFrom;
    }

    public void setPushFrom(String pushFrom) {
        this.pushFrom = pushFrom;
    }

    public UserInfo getUserJosn() {
        return userJosn;
    }

    public void setUserJosn(UserInfo userJosn) {
        this.userJosn = userJosn;
    }

    public Post getPostJosn() {
        return postJosn;
    }

    public void setPostJosn(Post postJosn) {
        this.postJosn = postJosn;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getCmtContent() {
        return cmtContent;
    }

    public void setCmtContent(String cmtContent) {
        this.cmtContent = cmtContent;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }
}
