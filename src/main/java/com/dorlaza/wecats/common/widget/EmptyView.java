package com.dorlaza.wecats.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dorlaza.wecats.R;

/**
 * Shown in place of content that failed to load; the screen sets a click listener to retry.
 */
public class EmptyView extends FrameLayout {

	public EmptyView(Context context) {
		super(context);
		init();
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Inflated straight into this frame, so the layout's views become its children.
		LayoutInflater.from(getContext()).inflate(R.layout.net_error_empty, this, true);
	}
}
