/*
 * Response tagged EMyCollectResponse that carries the total page count and one page of collected
 * posts. totalPage stays 0 and postList stays empty until the setters run. setPostList replaces
 * the reference, so passing null makes getPostList return null.
 */
package com.dorlaza.wecats.myself.response;

import com.dorlaza.wecats.circle.bean.PostItem;
import com.dorlaza.wecats.common.response.APPResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectPostResponse extends APPResponse {
    private int totalPage;
    private List<PostItem> postList = new ArrayList<>();

    public MyCollectPostResponse() {
        // Observers check this type constant before casting a response to this class.
        super(EMyCollectResponse);
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<PostItem> getPostList() {
        return postList;
    }

    public void setPostList(List<PostItem> postList) {
        this.postList = postList;
    }
}
