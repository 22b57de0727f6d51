package com.dorlaza.wecats.circle.bean;

import java.io.Serializable;

/**
 * Des:评论
 */
public class CommentItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId = "";//评论人ID
    private String userName = "";//评论人名称
    private int userType;//评论人类型
    private String avater = "";//评论人头像
    private long commentTime;//评论时间(毫秒)
    private String content = "";//评论内容
    private int type;//1 评论帖子 2 回复评论
    private String toUserName = "";//被回复人名称

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    public String getAvater() {
        return avater;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getToUserName() {
        return toUserName;
    }
}
