/*
 * Paged trade article response: totalPage starts at 0 and the TradeArticleItem list starts empty,
 * so neither getter returns null before filling.
 */
package com.dorlaza.wecats.find.response;

import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.find.bean.TradeArticleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 贸易文章列表
 */
public class TradeArticleResponse extends APPResponse {
    private int totalPage;
    private List<TradeArticleItem> articleList = new ArrayList<>();

    public TradeArticleResponse() {
        super(ETradeArticleResponse);
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<TradeArticleItem> getArticleList() {
        return articleList;
    }
}
