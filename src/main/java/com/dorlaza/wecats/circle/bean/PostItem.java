/*
 * Pairs a poster's UserInfo with the Post content and an integer isFavor flag; all three are
 * public fields that also have getters and setters.
 */
package com.dorlaza.wecats.circle.bean;

import java.io.Serializable;

public class PostItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public UserInfo userInfo = new UserInfo();//用户信息
    public Post postInfo = new Post();//信息内容
    /**
     * Starts at 0; nothing here restricts it to 0 or 1.
     */
    public int isFavor = 0;


    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public Post getPostInfo() {
        return postInfo;
    }

    public void setPostInfo(Post postInfo) {
        this.postInfo = postInfo;
    }

    public int getIsFavor() {
        return isFavor;
    }

    public void setIsFavor(int isFavor) {
        this.isFavor = isFavor;
    }
}
