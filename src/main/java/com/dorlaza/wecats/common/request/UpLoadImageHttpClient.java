/*
 * Static wrapper around one shared AsyncHttpClient for GET and POST. Before each call it reapplies
 * settings: below Ice Cream Sandwich a fresh client replaces the shared one, retries are disabled,
 * and the timeout is set to 60 seconds. Responses go to the handler passed in.
 */
package com.dorlaza.wecats.common.request;

import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class UpLoadImageHttpClient {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		setUAandTimeOut();
		client.get(url, params, responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		setUAandTimeOut();
		client.post(url, params, responseHandler);
	}

	private static void setUAandTimeOut() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			client = new AsyncHttpClient();
		// Zero retries, so a failed upload is reported at once instead of being resent.
		client.setMaxRetriesAndTimeout(0, 0);
		client.setTimeout(60 * 1000);
	}

}
