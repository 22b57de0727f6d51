/*
 * Lists the signed-in user's own posts with pull-to-refresh and page-by-page loading. onRefresh
 * and onLoad each request one page through refreshPostList. onAPPRequestCompleted merges the reply
 * into postList, which the adapter displays. pageCount is the last page requested and pageTotal
 * the page count the server last reported; together they decide whether more pages may be loaded.
 * Without a session token the user is logged out and the screen closes.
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
import com.dorlaza.wecats.myself.request.MyPostRequest;
import com.dorlaza.wecats.myself.response.MyPostResponse;

import java.util.ArrayList;
import java.util.List;

public class MyTradeCircleActivity extends BaseActivity implements RefreshableView.RefreshListener,
		OnLoadMoreListener, APPRequestObserver {
	private Button btn_title_return;
	private TextView TV_title_name;

	private TextView emptyHint;
	private View emptyBg;
    private RefreshableListView refreshListView;
    private PostsOnBoardListAdapter listAdapter;
    private List<PostItem> postList = new ArrayList<PostItem>();
    /**
     * Total pages from the latest successful reply; stays 1 until a reply arrives.
     */
    private int pageTotal = 1;
    /**
     * 1-based number of the page most recently requested.
     */
    private int pageCount = 1;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytradecicle_list);
        
        initView();
        initAdapter();
    }
    
    /**
     * 初始化界面布局
     */
    private void initView() {
    	refreshListView = (RefreshableListView) findViewById(R.id.refresh_list);
    	emptyBg = findViewById(R.id.emptyBg);
		emptyHint = (TextView) findViewById(R.id.message_list_empty_hint);
    	
    	btn_title_return = (Button) findViewById(R.id.title_return);
		TV_title_name = (TextView) findViewById(R.id.title_name);
		btn_title_return.setVisibility(View.VISIBLE);
		TV_title_name.setText("我的外贸圈");
   	
		btn_title_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    private void initAdapter() {
    	int mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
    	listAdapter = new PostsOnBoardListAdapter(this, this, postList, mScreenWidth);
		// Both listeners are registered before refresh() is called.
		refreshListView.setRefreshListener(this);
		refreshListView.setLoadMoreListener(this);
		refreshListView.setListAdapter(listAdapter);
		refreshListView.refresh();
    }
    
    @Override
	public void onAPPRequestCompleted(APPResponse response) {
		// 我的帖子列表的响应类型
		if (response.getResponseType() == APPResponse.EMyPostResponse) {
			MyPostResponse mResponse = (MyPostResponse) response;
			if (mResponse.isSuccessful()) {
				boolean isEmpty = mResponse.getPostList().isEmpty();
				emptyBg.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
				emptyHint.setHint("您还没有发布的的帖子，赶快去发布试试吧～");
				pageTotal = mResponse.getTotalPage();
				// A reply for page 1 replaces the list, so a pull-to-refresh drops the old posts
				// only once new data arrives; replies for later pages are appended.
				if (pageCount == 1 && postList.size() > 0) {
					postList.clear();
				}
				postList.addAll(mResponse.getPostList());
				listAdapter.refresh();
				// Example: with pageTotal 3, the list is marked as having no more data once page 3
				// arrives, so later load-more calls stop sending requests.
				if (pageTotal == pageCount) {
					refreshListView.setNoMoreData(true);
				}
				refreshListView.finishRefresh(false);
			} else {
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
		// Advances only while the server reports more pages; for example, pageTotal 2 and
		// pageCount 2 go to the else branch.
		if(pageTotal > pageCount) {
			pageCount++;
			refreshPostList(pageCount);
		} else {
			refreshListView.setNoMoreData(true);
		}
	}

	@Override
	public void onRefresh(RefreshableView view) {
		// Clears the no-more-data flag left by the last page or by a failure, so loading more can
		// resume after a refresh.
		refreshListView.setNoMoreData(false);
		pageCount = 1;
		refreshPostList(pageCount);
	}
	
	private void refreshPostList(int page) {
		MyPostRequest mRequest = new MyPostRequest();
		// Without a token no request is sent. Instead the user is logged out of the app and of the
		// NIM client, and this screen closes.
		if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken()))
		{
			mRequest.getMyPostRequest(AppContext.getInstance().getSession()
					.getToken(), page, AppContext.getInstance().getSession().getUserId());
			mRequest.setObserver(this);
		} else {
			MainActivity.logout(MyTradeCircleActivity.this, true);
			finish();
			NIMClient.getService(AuthService.class).logout();
		}
	}
}
