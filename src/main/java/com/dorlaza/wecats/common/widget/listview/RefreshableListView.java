package com.dorlaza.wecats.common.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.widget.CPRefreshableView;

/**
 * A list under the pull-to-refresh header. Scrolling to its last row asks the load-more listener
 * for the next page, once until finishRefresh, and not while a refresh runs or after
 * setNoMoreData(true).
 */
public class RefreshableListView extends CPRefreshableView implements AbsListView.OnScrollListener {

	public interface OnListScrollListener {
		/**
		 * @return true when the scroll is handled and the load-more check is skipped
		 */
		boolean onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private ListViewEx listView;
	private View loadingIndicator;
	private TextView loadingText;
	private OnLoadMoreListener loadMoreListener;
	private OnListScrollListener listScrollListener;
	private boolean noMoreData;
	/**
	 * loadingMore and refreshing both block page loads. Only finishRefresh(boolean) clears them.
	 */
	private boolean loadingMore;
	private boolean refreshing;

	public RefreshableListView(Context context) {
		super(context);
		initList();
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initList();
	}

	private void initList() {
		// The list becomes child 1, after the header, which is where canScroll looks for it.
		LayoutInflater.from(getContext()).inflate(R.layout.refreshable_listview, this, true);
		listView = (ListViewEx) findViewById(R.id.original_list);
		View footer = LayoutInflater.from(getContext()).inflate(R.layout.loading_item, listView, false);
		loadingIndicator = footer.findViewById(R.id.refresh_loading_indicator);
		loadingText = (TextView) footer.findViewById(R.id.loading);
		// The footer is not selectable, and it is left out when checking whether the list has
		// rows.
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(this);
	}

	public ListView getOriList() {
		return listView;
	}

	public void addHeaderView(View view) {
		listView.addHeaderView(view);
	}

	public void setListAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public void setOnScrollListener(OnListScrollListener listScrollListener) {
		this.listScrollListener = listScrollListener;
	}

	public void setNoMoreData(boolean noMoreData) {
		this.noMoreData = noMoreData;
		loadingIndicator.setVisibility(noMoreData ? View.GONE : View.VISIBLE);
		// The footer shows either the end-of-list text or the loading spinner with its text.
		loadingText.setText(noMoreData ? R.string.no_more_post : R.string.loading);
	}

	@Override
	public void refresh() {
		// Set before super.refresh, so a scroll during the refresh cannot start a page load.
		refreshing = true;
		super.refresh();
	}

	/**
	 * Ends a refresh or a page load.
	 *
	 * @param immediately hides the header at once instead of scrolling it away
	 */
	public void finishRefresh(boolean immediately) {
		// Must also be called after a page load. Otherwise loadingMore stays set and no further
		// page is ever requested.
		refreshing = false;
		loadingMore = false;
		if (immediately) {
			finishRefreshWithoutAnimation();
		} else {
			finishRefresh();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A scroll listener that returns true takes the event, and the load-more check is skipped.
		if (listScrollListener != null
				&& listScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)) {
			return;
		}
		// Only rows of the adapter count; the footer alone (an empty list) asks for nothing.
		boolean hasRows = totalItemCount > listView.getHeaderViewsCount() + listView.getFooterViewsCount();
		// True once the last item, which is the footer, is in view.
		boolean atEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
		if (loadMoreListener != null && hasRows && atEnd && !noMoreData && !loadingMore && !refreshing) {
			// Set before onLoad, so a scroll event fired during onLoad does not request the page
			// twice.
			loadingMore = true;
			loadMoreListener.onLoad();
		}
	}
}
