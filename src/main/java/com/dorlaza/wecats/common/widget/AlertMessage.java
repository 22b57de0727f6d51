package com.dorlaza.wecats.common.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short message to the user as a toast.
 */
public class AlertMessage {

	public static void show(Context context, String message) {
		// A Toast needs a thread with a Looper, normally the main thread.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
