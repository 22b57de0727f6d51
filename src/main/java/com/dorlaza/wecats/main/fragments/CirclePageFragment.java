/*
 * Lists circle posts in a RefreshableListView with paging. Pull-to-refresh reaches onRefresh,
 * which requests page 1, and reaching the end reaches onLoad, which requests the next page while
 * pageCount is below pageTotal. Each response arrives in onAPPRequestCompleted. Page 1 replaces
 * the list and later pages append to it, and the response also tells the list view whether more
 * data exists. pageCount and pageTotal are shared by these three methods. A missing token or a
 * token-clear response logs the user out and finishes the host activity.
 */
package com.dorlaza.wecats.main.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.circle.adapter.PostsOnBoardListAdapter;
import com.dorlaza.wecats.circle.bean.PostItem;
import com.dorlaza.wecats.circle.request.CirclePostListRequest;
import com.dorlaza.wecats.circle.response.CirclePostListResponse;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.fragments.TFragment;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.common.widget.RefreshableView;
import com.dorlaza.wecats.common.widget.listview.OnLoadMoreListener;
import com.dorlaza.wecats.common.widget.listview.RefreshableListView;
import com.dorlaza.wecats.main.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 外贸圈: the public post list, newest first, with pull-to-refresh and load-more.
 */
public class CirclePageFragment extends TFragment implements RefreshableView.RefreshListener, OnLoadMoreListener, APPRequestObserver {

    private RefreshableListView refreshListView;
    private PostsOnBoardListAdapter listAdapter;
    /**
     * The adapter holds this list. It is only cleared and appended to, never reassigned, so the
     * adapter always sees the current posts.
     */
    private List<PostItem> postList = new ArrayList<PostItem>();
    // 列表总页数
    private int pageTotal = 1;
    // 当前页数
    private int pageCount = 1;
    //空页面背景View
    private View emptyBg;
    //空页面文字
    private TextView emptyHint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_list, null);
        refreshListView = (RefreshableListView) view.findViewById(R.id.refresh_list);
        emptyBg = view.findViewById(R.id.emptyBg);
        emptyHint = (TextView) view.findViewById(R.id.message_list_empty_hint);

        initAdapter();
        return view;
    }

    private void initAdapter() {
        if (getActivity() != null) {
            int mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            listAdapter = new PostsOnBoardListAdapter(getActivity(), getActivity(), postList, mScreenWidth);
            refreshListView.setRefreshListener(this);
            refreshListView.setLoadMoreListener(this);
            refreshListView.setListAdapter(listAdapter);
            // Both listeners and the adapter are set before refresh, so the first load's callbacks
            // find them in place.
            refreshListView.refresh();
        }
    }

    @Override
    public void onAPPRequestCompleted(APPResponse response) {
        if (response.getResponseType() == APPResponse.ECirclePostListResponse) {
            CirclePostListResponse mResponse = (CirclePostListResponse) response;
            if (mResponse.isSuccessful()) {
                // The total is taken from every successful response, so it can change between
                // pages.
                pageTotal = mResponse.getTotalPage();
                // Clearing happens when page 1 arrives, not when it is requested, so old posts
                // stay visible until new ones come. For example, after three pages are loaded, a
                // refresh clears all three and then adds page 1.
                if (pageCount == 1 && postList.size() > 0) {
                    postList.clear();
                }
                postList.addAll(mResponse.getPostList());
                // The empty background shows only when the merged list has no posts.
                emptyBg.setVisibility(postList.isEmpty() ? View.VISIBLE : View.GONE);
                emptyHint.setHint(R.string.posts_empty_list_hint);
                listAdapter.refresh();
                // With pageTotal 3 and pageCount 3, load-more is disabled. It is also disabled
                // when pageTotal is 0 and pageCount is 1.
                if (pageTotal <= pageCount) {
                    refreshListView.setNoMoreData(true);
                }
                refreshListView.finishRefresh(false);
            } else {
                // Load-more is disabled on failure, so only a pull-to-refresh, which re-enables
                // it, retries the request.
                refreshListView.finishRefresh(false);
                refreshListView.setNoMoreData(true);
                if (getActivity() != null) {
                    AlertMessage.show(getActivity(), mResponse.getResultDesc());
                    // A cleared token logs out of the app, finishes the host activity and logs out
                    // of the NIM SDK.
                    if (mResponse.isTokenClear()) {
                        MainActivity.logout(getActivity(), true);
                        getActivity().finish();
                        NIMClient.getService(AuthService.class).logout();
                    }
                }
            }
        } else {
            // Any other response type is treated like a failure.
            refreshListView.finishRefresh(false);
            refreshListView.setNoMoreData(true);
            if (getActivity() != null) {
                AlertMessage.show(getActivity(), response.getResultDesc());
            }
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoad() {
        // With pageTotal 3 and pageCount 1, pageCount becomes 2 and page 2 is requested. pageCount
        // advances before the response arrives.
        if (pageTotal > pageCount) {
            pageCount += 1;
            refreshPostList(pageCount);
        } else {
            refreshListView.setNoMoreData(true);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(RefreshableView refreshableView) {
        // Load-more is re-enabled here because a failure or the last page may have turned it off.
        refreshListView.setNoMoreData(false);
        pageCount = 1;
        refreshPostList(pageCount);
    }

    /**
     * Builds a post-list request for pageNum and registers this fragment as the observer. Without
     * a token it logs out and finishes the host activity instead.
     */
    private void refreshPostList(int pageNum) {
        CirclePostListRequest mRequest = new CirclePostListRequest();
        if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            mRequest.toGetCirclePostListRequest(AppContext.getInstance().getSession().getToken(), pageNum, "");
            mRequest.setObserver(this);
        } else {
            if (getActivity() != null) {
                MainActivity.logout(getActivity(), true);
                getActivity().finish();
                NIMClient.getService(AuthService.class).logout();
            }
        }
    }
}
