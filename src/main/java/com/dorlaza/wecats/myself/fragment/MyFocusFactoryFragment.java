/*
 * Lists the suppliers the user follows, one server page at a time, with pull-down refresh and
 * pull-up load-more. initAdapter connects this fragment to the list as both listeners and builds
 * the adapter on sellerList. A pull-down resets pageCount to 1, and a pull-up raises it while it
 * is below pageTotal; either way refreshPostList sends the request for that page. The reply
 * arrives in onAPPRequestCompleted, which replaces or extends sellerList, refreshes the adapter,
 * and ends paging at the last page or on any error.
 */
package com.dorlaza.wecats.myself.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.fragments.TFragment;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.common.widget.RefreshableView;
import com.dorlaza.wecats.common.widget.listview.OnLoadMoreListener;
import com.dorlaza.wecats.common.widget.listview.RefreshableListView;
import com.dorlaza.wecats.login.bean.Factory;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.dorlaza.wecats.myself.adapter.MyFactoryAdapter;
import com.dorlaza.wecats.myself.request.MyFocusFactoryRequest;
import com.dorlaza.wecats.myself.response.MyFocusFactoryResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 我的关注-供应商
 */
public class MyFocusFactoryFragment extends TFragment implements RefreshableView.RefreshListener, OnLoadMoreListener,APPRequestObserver
{
    private RefreshableListView refreshListView;
    private MyFactoryAdapter myFactoryAdapter;
    /**
     * The adapter is built on this list, so it is changed in place with clear and addAll rather
     * than replaced.
     */
    private List<Factory> sellerList = new ArrayList<Factory>();
    // 列表总页数
    private int pageTotal = 1;
    // 当前页数
    private int pageCount = 1;
    //空页面背景View
    private View emptyBg;
    //空页面文字
    private TextView emptyHint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_myfactory, null);
        refreshListView = (RefreshableListView) view.findViewById(R.id.refresh_list);
        emptyBg = view.findViewById(R.id.emptyBg);
        emptyHint = (TextView) view.findViewById(R.id.message_list_empty_hint);

        initAdapter();
        return view;
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter()
    {
        // With no activity there is no context for the adapter, so the list is left unwired and no
        // first load starts.
        if (getActivity() != null) {
            myFactoryAdapter = new MyFactoryAdapter(getActivity(),sellerList);
            refreshListView.setRefreshListener(this);
            refreshListView.setLoadMoreListener(this);
            refreshListView.setListAdapter(myFactoryAdapter);
            // This is called last, once listeners and adapter are in place, so anything the
            // refresh triggers lands in this fragment.
            refreshListView.refresh();
        }
    }


    @Override
    public void onAPPRequestCompleted(APPResponse response)
    {
        // Only this list's type is treated as its reply; any other type is shown as an error and
        // stops paging.
        if (response.getResponseType() == APPResponse.EMyFocusFactoryResponse) {
            MyFocusFactoryResponse mResponse = (MyFocusFactoryResponse)response;

            if (mResponse.isSuccessful()) {
                boolean isEmpty = mResponse.getSellerList().isEmpty();
                emptyBg.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                // The fixed empty-state hint is set again on every successful reply.
                emptyHint.setHint("\u60a8\u8fd8\u6ca1\u6709\u5173\u6ce8\u4efb\u4f55\u4f9b\u5e94\u5546");

                // Example with a total of 2: page 1 clears and fills the list, page 2 is appended
                // and equals pageTotal, so no-more-data is set.
                pageTotal = mResponse.getTotalPage();
                // Clearing only on page 1 keeps a refresh from duplicating items, while later
                // pages still append.
                if (pageCount == 1 && sellerList.size() > 0) {
                    sellerList.clear();
                }
                sellerList.addAll(mResponse.getSellerList());
                myFactoryAdapter.refresh();

                if (pageTotal == pageCount) {
                    refreshListView.setNoMoreData(true);
                }
                refreshListView.finishRefresh(false);
            } else {
                refreshListView.finishRefresh(false);
                refreshListView.setNoMoreData(true);
                // The message is shown only while attached; paging has already been stopped above.
                if (getActivity() != null) {
                    AlertMessage.show(getActivity(), mResponse.getResultDesc());
                }
            }
        } else {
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
    public void onLoad()
    {
        // When pageCount has reached pageTotal, the list is only told there is no more data and no
        // request is sent.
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
    public void onRefresh(RefreshableView refreshableView)
    {
        // Resetting the end flag lets load-more work again after the last page or an error was
        // reached.
        refreshListView.setNoMoreData(false);
        pageCount = 1;
        refreshPostList(pageCount);
    }

    /**
     * 请求接口方法
     * @param pageNum 页码
     */
    private void refreshPostList(int pageNum)
    {
        MyFocusFactoryRequest mRequest = new MyFocusFactoryRequest();
        // An empty token means no session, so no request is made and the user is logged out and
        // sent away from this screen.
        if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            mRequest.getMyFocusFactoryRequest(AppContext.getInstance().getSession().getToken(), pageNum);
            // The reply comes back to this fragment's onAPPRequestCompleted.
            mRequest.setObserver(this);
        } else {
            if (getActivity() != null) {
                //退出NIMsdk，退出IMKit，退出代码中自己的重新登录界面
                MainActivity.logout(getActivity(), true);
                getActivity().finish();
                NIMClient.getService(AuthService.class).logout();
            }
        }
    }
}
