/*
 * Adds two things to ListView: it lets mostly horizontal drags pass to child views, and it can
 * report whether the list sits at its very top. It also shows an empty view as a list footer.
 * setEmptyView wraps the view in a FrameLayout footer and keeps a reference to it. onDraw then
 * shows that view on each redraw when there is no adapter or the adapter is empty.
 */
package com.dorlaza.wecats.common.widget.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

public class ListViewEx extends ListView implements View.OnTouchListener {

	private View emptyView;
	/**
	 * Touch-down point, saved on ACTION_DOWN and compared against each later move.
	 */
	private float beginX, beginY;
	final int ID_EMPTY = 100;

	private int minFunctionNum = 0;

	public ListViewEx(Context context) {
		super(context);
		init();
	}

	public ListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ListViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	// Leaves mostly horizontal moves to the children.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			beginX = ev.getX();
			beginY = ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			// Example: down at (100,100), move to (130,110) is 30 across and 10 down, so the list
			// declines; equal distances still reach the base class.
			if (Math.abs(ev.getX() - beginX) > Math.abs(ev.getY() - beginY)) {
				return false;
			}
			break;

		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void init() {
		// ViewGroups skip onDraw by default, and the empty-view toggle in onDraw depends on it
		// running.
		this.setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (emptyView != null) {
			if (getAdapter() == null || getAdapter().isEmpty()) {
				if (emptyView.getVisibility() != View.VISIBLE) {
					emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				if (emptyView.getVisibility() != View.GONE) {
					emptyView.setVisibility(View.GONE);
				}
			}
		}
	}

	public boolean isFirstChildOnTop() {
		boolean onTop = false;
		if (this.getChildCount() > 0) {
			View frirstChildView = this.getChildAt(0);
			int topMargin = 3;
			// True only when a child exists, the first visible position is 0, and that child's top
			// is within 3 px of the top padding; an empty list gives false.
			if (Math.abs(frirstChildView.getTop() - this.getListPaddingTop()) < topMargin && this.getFirstVisiblePosition() == 0) {
				onTop = true;
			}
		}
		return onTop;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void setEmptyView(View emptyView) {
		// The base setEmptyView is not called, so visibility is driven only by onDraw; a null
		// argument clears the reference and adds no footer.
		final Context context = getContext();
		this.emptyView = emptyView;
		if (emptyView != null) {
			FrameLayout contentFrame = new FrameLayout(context);
			contentFrame.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			contentFrame.addView(emptyView);
			contentFrame.setId(ID_EMPTY);
			this.addFooterView(contentFrame);
		}
	}

}
