/*
 * At construction, adds two hidden Views to the activity's decor view: one at the top as tall as
 * the system status bar and one at the bottom as tall as the navigation bar. The setters show or
 * hide each view and set its background.
 */
package com.dorlaza.wecats.common.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the area behind a translucent status bar (and navigation bar) with views laid over the
 * window's decor.
 */
public class SystemBarTintManager {

	private final View statusBarTintView;
	private final View navBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
		Resources res = activity.getResources();

		statusBarTintView = addTintView(activity, decorViewGroup, systemDimension(res, "status_bar_height"), Gravity.TOP);
		navBarTintView = addTintView(activity, decorViewGroup, systemDimension(res, "navigation_bar_height"), Gravity.BOTTOM);
	}

	private static View addTintView(Activity activity, ViewGroup decorViewGroup, int height, int gravity) {
		View view = new View(activity);
		// FrameLayout params with gravity pin each view to its edge, since the decor view lays out
		// its children as a FrameLayout.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
		params.gravity = gravity;
		view.setLayoutParams(params);
		view.setVisibility(View.GONE);
		// Added last, the view draws over the window's content.
		decorViewGroup.addView(view);
		return view;
	}

	private static int systemDimension(Resources res, String name) {
		int resourceId = res.getIdentifier(name, "dimen", "android");
		// A missing system dimension gives 0, a zero-height view that stays invisible even when
		// enabled.
		return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		statusBarTintView.setBackgroundResource(res);
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		navBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setNavigationBarTintResource(int res) {
		navBarTintView.setBackgroundResource(res);
	}
}
