/*
 * Shows a paged list of trade articles backed by a pull-to-refresh list with load-more. A refresh
 * resets to page 1 and a load-more asks for the next page while the server's page total allows it;
 * both send TradeArticleRequest with the session token. Responses arrive in onAPPRequestCompleted,
 * which either replaces the list (page 1) or appends to it, and marks the end of data once the
 * last page is reached.
 */
package com.dorlaza.wecats.find.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.activity.BaseActivity;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.common.widget.RefreshableView;
import com.dorlaza.wecats.common.widget.listview.OnLoadMoreListener;
import com.dorlaza.wecats.common.widget.listview.RefreshableListView;
import com.dorlaza.wecats.find.adapter.ExpertKnowledgeAdapter;
import com.dorlaza.wecats.find.bean.TradeArticleItem;
import com.dorlaza.wecats.find.request.TradeArticleRequest;
import com.dorlaza.wecats.find.response.TradeArticleResponse;
import com.dorlaza.wecats.main.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ExpertKnowledgeActivity extends BaseActivity implements RefreshableView.RefreshListener,OnLoadMoreListener,
		APPRequestObserver {

	private RefreshableListView refreshListView;
	private Button btn_title_return;
	private TextView TV_title_name;
	private ExpertKnowledgeAdapter expertKnowledgeAdapter;
	/**
	 * The same list object is given to the adapter and changed in place, never reassigned,
	 * followed by an adapter refresh.
	 */
	private List<TradeArticleItem> articleList = new ArrayList<>();
	/**
	 * pageTotal comes from the last successful response; pageCount is the page last requested,
	 * starting at 1.
	 */
	private int pageTotal = 1;
	private int pageCount = 1;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expertknowledge_list);
		initView();
		initAdapter();
	}
	
	private void initView() {
		refreshListView = (RefreshableListView) findViewById(R.id.refresh_list);
		btn_title_return = (Button) findViewById(R.id.title_return);
		TV_title_name = (TextView) findViewById(R.id.title_name);
		btn_title_return.setVisibility(View.VISIBLE);
		TV_title_name.setText("专家知识库");
		btn_title_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initAdapter() {
		expertKnowledgeAdapter = new ExpertKnowledgeAdapter(this, articleList);
		refreshListView.setRefreshListener(this);
		refreshListView.setLoadMoreListener(this);
		refreshListView.setListAdapter(expertKnowledgeAdapter);
		// refresh() is called only after the adapter and both listeners are attached.
		refreshListView.refresh();
	}

	@Override
	public void onAPPRequestCompleted(APPResponse response) {
		if (response.getResponseType() == APPResponse.ETradeArticleResponse) {
			TradeArticleResponse mResponse = (TradeArticleResponse) response;
			if (mResponse.isSuccessful()) {
				pageTotal = mResponse.getTotalPage();
				// A page-1 response replaces earlier items, so a pull-to-refresh does not
				// duplicate them; later pages append.
				if (pageCount == 1 && articleList.size() > 0) {
					articleList.clear();
				}
				articleList.addAll(mResponse.getArticleList());
				expertKnowledgeAdapter.refresh();
				// With a total of 3 pages, responses for pages 1 and 2 leave load-more on and page
				// 3 turns it off. A total of 0 never matches page 1 here, but the next onLoad sees
				// 0 > 1 fail and sets no more data.
				if (pageTotal == pageCount)
					refreshListView.setNoMoreData(true);
				refreshListView.finishRefresh(false);
			} else if (mResponse.isTokenClear()) {
				AlertMessage.show(this, mResponse.getResultDesc());
				MainActivity.logout(this, true);
				finish();
				NIMClient.getService(AuthService.class).logout();
			} else {
				// Any failure stops the refresh indicator and disables load-more until the next
				// pull-to-refresh re-enables it.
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
		// Requests the next page only while pages remain; pageCount is advanced before the
		// request, so the response handler compares the page just fetched with the total.
		if (pageTotal > pageCount) {
			pageCount += 1;
			refreshPostList(pageCount);
		} else {
			refreshListView.setNoMoreData(true);
		}
	}

	@Override
	public void onRefresh(RefreshableView view) {
		// Load-more is turned back on and the page counter reset before page 1 is fetched again.
		refreshListView.setNoMoreData(false);
		pageCount = 1;
		refreshPostList(pageCount);
	}
	
	private void refreshPostList(int pageNum) {
		TradeArticleRequest myTradeArticleRequest = new TradeArticleRequest();
		// Without a token nothing is requested; the user is logged out and the activity finishes,
		// as in the token-cleared response case.
		if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
			myTradeArticleRequest.toTradeArticleRequest(
					AppContext.getInstance().getSession().getToken(), pageNum);
			myTradeArticleRequest.setObserver(this);

		} else {
			MainActivity.logout(this, true);
			finish();
			NIMClient.getService(AuthService.class).logout();
		}
	}

}
