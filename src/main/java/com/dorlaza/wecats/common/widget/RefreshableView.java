/*
 * Sets vertical orientation and calls the subclass's init from each constructor, leaving the
 * header, the gesture, its texts and the listeners to abstract methods.
 */
package com.dorlaza.wecats.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical layout whose content can be pulled down to refresh; subclasses supply the header and
 * the gesture.
 */
public abstract class RefreshableView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	public interface MoveListener {
		void onMove();
	}

	public RefreshableView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// init runs inside this constructor, before a subclass's field initializers and
		// constructor body, so a field that init sets and that also has an initializer is reset
		// afterwards.
		init();
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		init();
	}

	protected abstract void init();

	public abstract void finishRefresh();

	/**
	 * RefreshableListView.finishRefresh(boolean) chooses between this method and finishRefresh.
	 */
	public abstract void finishRefreshWithoutAnimation();

	public abstract void setRefreshEnabled(boolean enabled);

	public abstract void setRefreshTimeText(String refreshTimeText);

	public abstract void setRefreshTime(Long refreshTime);

	public abstract void setDownText(String downText);

	public abstract void setReleaseText(String releaseText);

	public abstract void setRefreshText(String refreshText);

	protected abstract boolean canScroll();

	public abstract void refresh();

	public abstract boolean isBeingDragged();

	public abstract RefreshListener getRefreshListener();

	public abstract void setRefreshListener(RefreshListener refreshListener);

	public abstract void setMoveListener(MoveListener moveListener);
}
