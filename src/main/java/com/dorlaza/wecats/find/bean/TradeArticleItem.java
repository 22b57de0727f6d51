/*
 * Read-only record of a trade article's cover, author, title and detail URL. All four strings
 * start empty instead of null, and the class has no setters.
 */
package com.dorlaza.wecats.find.bean;

import java.io.Serializable;

/**
 * 贸易文章
 */
public class TradeArticleItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cover = "";//封面
    private String author = "";//作者
    private String title = "";//标题
    private String detailUrl = "";//详情地址

    public String getCover() {
        return cover;
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
