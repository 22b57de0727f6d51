/*
 * Single shared registry of activities; it holds strong references until each one is removed.
 */
package com.dorlaza.wecats.common.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 当前存活的 Activity
 */
public class ActiivtyStack {
	private static ActiivtyStack instance = new ActiivtyStack();

	private final Stack<Activity> activities = new Stack<Activity>();

	public static ActiivtyStack getInstance() {
		return instance;
	}

	public void pushActivity(Activity activity) {
		activities.push(activity);
	}

	public void popActivity(Activity activity) {
		// Removes by equality wherever the activity sits, not only at the top; an activity not
		// present is ignored.
		activities.remove(activity);
	}
}
