package com.dorlaza.wecats.circle.response;

import com.dorlaza.wecats.circle.bean.PostItem;
import com.dorlaza.wecats.common.response.APPResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 外贸圈帖子列表
 */
public class CirclePostListResponse extends APPResponse {
    /**
     * Count of pages, not of items; it stays 0 until it is set.
     */
    private int totalPage;
    private List<PostItem> postList = new ArrayList<>();

    public CirclePostListResponse() {
        super(ECirclePostListResponse);
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<PostItem> getPostList() {
        return postList;
    }
}
