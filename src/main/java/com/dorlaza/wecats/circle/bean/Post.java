package com.dorlaza.wecats.circle.bean;

import com.dorlaza.wecats.common.image.ImageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Des:帖子内容
 */
public class Post implements Serializable {
    private static final long serialVersionUID = 1L;

    private String postId = "";//帖子ID
    private String content = "";//帖子内容
    private String city = "";//城市
    private String country = "";//国家
    private long createTime;//发布时间(毫秒)
    private List<ImageBean> imgs = new ArrayList<ImageBean>();//图片
    private int shareCount;//分享数
    private int favorCount;//收藏数
    private int commentCount;//评论数
    private String postUrl = "";//分享链接
    private String pushFrom = "";//推送来源

    public String getPostId() {
        return postId;
    }

    public String getContent() {
        return content;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<ImageBean> getImgs() {
        return imgs;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getFavorCount() {
        return favorCount;
    }

    public void setFavorCount(int favorCount) {
        this.favorCount = favorCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getPushFrom() {
        return pushFrom;
    }
}
