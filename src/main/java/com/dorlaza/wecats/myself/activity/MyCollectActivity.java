/*
 * Lists the posts the signed-in user has collected, with pull-to-refresh and load-more paging. The
 * list view calls onRefresh or onLoad, each of which requests a page through refreshPostList. The
 * reply comes back in onAPPRequestCompleted, which merges it into postList, the same list the
 * adapter draws from. pageCount and pageTotal are shared across these steps: refresh resets
 * pageCount to 1, load-more advances it while it is below pageTotal, and each successful reply
 * sets pageTotal.
 */
package com.dorlaza.wecats.myself.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.circle.adapter.PostsOnBoardListAdapter;
import com.dorlaza.wecats.circle.bean.PostItem;
import com.dorlaza.wecats.common.activity.BaseActivity;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.common.widget.RefreshableView;
import com.dorlaza.wecats.common.widget.listview.OnLoadMoreListener;
import com.dorlaza.wecats.common.widget.listview.RefreshableListView;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.dorlaza.wecats.myself.request.MyCollectPostRequest;
import com.dorlaza.wecats.myself.response.MyCollectPostResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏贴子列表
 */
public class MyCollectActivity extends BaseActivity implements RefreshableView.RefreshListener, OnLoadMoreListener, APPRequestObserver {

    private RefreshableListView refreshListView;//上拉加载下拉刷新
    private Button btn_title_return;//返回
    private TextView TV_title_name;//标题
    private View emptyBg;//无数据显示内容背景
    private TextView emptyHint;//无数据显示内容

    private PostsOnBoardListAdapter listAdapter;
    /**
     * The adapter is given this same list, which is changed in place and followed by
     * listAdapter.refresh; the field itself is never reassigned.
     */
    private List<PostItem> postList = new ArrayList<PostItem>();
    /**
     * Starts at 1 like pageCount, so an onLoad before any reply finds 1 > 1 false and only marks
     * no more data.
     */
    private int pageTotal = 1;//页码总数，从1开始
    private int pageCount = 1;//当前页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollect_list);
        initView();
        initAdapter();
    }


    private void initView() {
        refreshListView = (RefreshableListView) findViewById(R.id.refresh_list);
        emptyBg = findViewById(R.id.emptyBg);
        emptyHint = (TextView) findViewById(R.id.message_list_empty_hint);

        btn_title_return = (Button) findViewById(R.id.title_return);
        TV_title_name = (TextView) findViewById(R.id.title_name);
        btn_title_return.setVisibility(View.VISIBLE);
        TV_title_name.setText("我的收藏");

        btn_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initAdapter() {
        // The screen width in pixels is handed to the adapter.
        int width = getWindowManager().getDefaultDisplay().getWidth();// 屏幕宽度
        listAdapter = new PostsOnBoardListAdapter(this, this, postList, width);
        refreshListView.setRefreshListener(this);
        refreshListView.setLoadMoreListener(this);
        refreshListView.setListAdapter(listAdapter);
        refreshListView.refresh();//第一次进入此界面刷新数据
    }


    @Override
    public void onAPPRequestCompleted(APPResponse response) {
        // Only this list's type is handled as a list reply; any other response ends the refresh
        // and blocks further paging.
        if (response.getResponseType() == APPResponse.EMyCollectResponse) {
            MyCollectPostResponse mResponse = (MyCollectPostResponse) response;
            if (mResponse.isSuccessful()) {
                // For example, an empty page 1 shows the hint; an empty page 3 with 20 posts
                // already listed keeps it hidden.
                boolean isEmptyData = mResponse.getPostList().isEmpty() && (pageCount == 1 || postList.isEmpty());
                // The empty hint shows when page 1 is empty, or a later page is empty with nothing
                // listed before it.
                emptyBg.setVisibility(isEmptyData ? View.VISIBLE : View.GONE);
                emptyHint.setHint("您还没有收藏的帖子，去圈子逛逛吧～");

                pageTotal = mResponse.getTotalPage();
                // Page 1 replaces the list, while later pages append; for example, with 10 posts
                // shown, a refresh returning 10 posts leaves 10, and loading page 2 with 10 more
                // gives 20.
                if (pageCount == 1 && postList.size() > 0) {
                    postList.clear();
                }
                postList.addAll(mResponse.getPostList());
                listAdapter.refresh();
                // The end is detected by equality: if totalPage comes back as 0, this branch does
                // not fire on page 1, but the next onLoad finds 0 > 1 false and marks no more data
                // there.
                if (pageTotal == pageCount) {
                    refreshListView.setNoMoreData(true);
                }
                refreshListView.finishRefresh(false);

            } else {
                // Failures also mark no more data, so paging stays stopped until onRefresh clears
                // the flag on the next pull.
                refreshListView.finishRefresh(false);
                refreshListView.setNoMoreData(true);
                AlertMessage.show(this, mResponse.getResultDesc());
            }
        } else {
            refreshListView.finishRefresh(false);
            refreshListView.setNoMoreData(true);
            AlertMessage.show(this, response.getResultDesc());
        }
    }


    @Override
    public void onLoad() {
        if (pageTotal > pageCount) {
            pageCount++;
            refreshPostList(pageCount);
        } else {
            refreshListView.setNoMoreData(true);
        }
    }

    @Override
    public void onRefresh(RefreshableView view) {
        // Clears the no-more flag left by a last page or a failure, then restarts from page 1.
        refreshListView.setNoMoreData(false);
        pageCount = 1;
        refreshPostList(pageCount);
    }


    /**
     * The parameter shadows the field of the same name; callers pass the field's current value.
     * Without a token, the app logs out, this screen closes and the NIM session is signed out
     * instead of requesting.
     */
    private void refreshPostList(int pageCount) {

        MyCollectPostRequest myCollectPostRequest = new MyCollectPostRequest();
        if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            myCollectPostRequest.toMyCollectRequest(AppContext.getInstance().getSession().getToken(), pageCount);
            myCollectPostRequest.setObserver(this);
        } else {
            //退到登录界面
            MainActivity.logout(this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();
        }
    }
}
