/*
 * Process-wide holder for the settings of a progress dialog: the context, the text and whether it
 * is cancelable. The single eager instance starts through reset, so cancelable is true and the
 * other fields are null. The two-argument set also defaults cancelable to true. Callers fill it
 * with set and empty it with reset.
 */
package com.dorlaza.wecats.common.bean;

import android.content.Context;

/**
 * progress dialog service
 */
public class ProgressService {
	private Context context;
	private boolean cancelable;
	private String text;

	public void set(Context context, String text, boolean cancelable) {
		this.context = context;
		this.text = text;
		this.cancelable = cancelable;
	}

	public void set(Context context, String text) {
		set(context, text, true);
	}

	public void reset() {
		// Clearing the context drops the reference to whatever context the singleton held.
		this.context = null;
		this.cancelable = true;
		this.text = null;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	public void setCancelable(boolean canelable) {
		this.cancelable = canelable;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Created when the class loads; getInstance always returns this one object.
	 */
	private static ProgressService instance = new ProgressService();

	public static ProgressService getInstance() {
		return instance;
	}

	private ProgressService() {
		reset();
	}
}
