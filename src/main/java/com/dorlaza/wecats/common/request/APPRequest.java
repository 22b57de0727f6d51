/*
 * Base for server requests whose parser comes from the subclass through createParser and whose URL
 * is built from the path and values fields. send checks a static per-path counter to turn away a
 * repeat while one is in flight, then shows a loading dialog described by ProgressService. It then
 * starts run on a new thread, which builds the URL, performs the HTTP call or reads a local file
 * in testing mode, and maps each failure to a status. run posts MESSAGE_ID_EXECUTE_END to the
 * handler. onPostExecute then clears the counter, dismisses the dialog, may show an alert and
 * notifies the observer on the handler's thread.
 */
package com.dorlaza.wecats.common.request;

import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.bean.ProgressService;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.http.APPHttpRequest;
import com.dorlaza.wecats.common.http.APPResponseParser;
import com.dorlaza.wecats.common.http.HttpEngine;
import com.dorlaza.wecats.common.http.NetworkErrorException;
import com.dorlaza.wecats.common.http.NetworkTimeoutException;
import com.dorlaza.wecats.common.http.ServerErrorException;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.LogSD;
import com.dorlaza.wecats.common.utils.UrlBuilder;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.common.widget.CustomAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * run executes on a worker thread and handleMessage on the constructing thread; response and
 * parser are written by one and read by the other after the message arrives.
 */
public abstract class APPRequest implements Runnable, Handler.Callback {
	protected static final String HTTP = "http://";

	protected static final String HTTPS = "https://";

	public static final String TAG = APPRequest.class.getName();

	protected static final int MESSAGE_ID_EXECUTE_END = 1;

	/* 算法 */
	private final String algorithm = "DESede";

	/**
	 * When true, onPostExecute may pop an AlertMessage with the failure description.
	 */
	protected boolean showingResultMessage = true;

	protected boolean sessionExpriedMessage = true;

	public boolean isSessionExpriedMessage() {
		return sessionExpriedMessage;
	}

	public void setSessionExpriedMessage(boolean sessionExpriedMessage) {
		this.sessionExpriedMessage = sessionExpriedMessage;
	}

	public boolean isShowingResultMessage() {
		return showingResultMessage;
	}

	public void setShowingResultMessage(boolean showingResultMessage) {
		this.showingResultMessage = showingResultMessage;
	}

	/**
	 * Filled by run, or by send when a repeat is turned away, then passed to onPostExecute through
	 * handleMessage.
	 */
	protected APPResponse response;

	/**
	 * 同一路径是否只允许一个请求在进行中
	 */
	protected boolean singleTask;

	/**
	 * Each entry becomes a parameter through UrlBuilder.addParam; HashMap iteration order is
	 * unspecified, so parameter order is too.
	 */
	protected HashMap<String, String> values = new HashMap<String, String>();

	/* 请求的编码方式 如utf-8等 */
	protected String encode = "utf-8";

	/* 请求ID */
	protected int requestId = -1;

	/* 请求的url */
	protected String url;

	/* http://地址 */
	protected String httpAPPUrl;

	/* https://地址 */
	protected String httpsAPPUrl;

	/* 请求的路径 */
	protected String path;

	/* 观察者 */
	protected APPRequestObserver observer;

	/* 加载中的界面 */
	private CustomAlertDialog progressDialog;

	/* 消息处理 */
	protected Handler messageHandler;

	/* 解析器 */
	protected APPResponseParser parser;
	/* 是否需要安全的方式进行数据传输 */
	protected boolean isSecure;

	/**
	 * When true, the full URL goes through appendGetUrl; the version shown here only logs and
	 * returns it unchanged.
	 */
	protected boolean appendVersionHeader = true;

	/**
	 * Shared by every instance and keyed by path; an entry means a request for that path is
	 * outstanding, and its value counts attempts made while it was. It is a plain HashMap read and
	 * written from the calling thread and the handler thread.
	 */
	private static HashMap<String, Integer> loading = new HashMap<String, Integer>();

	protected String appendGetUrl(String url) {
		Log.i("tag", url);
		return url;
	}

	/**
	 * new Handler(this) binds to the calling thread's Looper, so a request must be constructed on
	 * a thread that has one, typically the main thread; otherwise Android throws.
	 */
	public APPRequest() {
		String serverUrl = AppContext.getInstance().getAppConfig().getServer()
				.getUrl();
		httpAPPUrl = HTTP + serverUrl;
		httpsAPPUrl = HTTPS + serverUrl;
		url = httpAPPUrl;

		// 初始化Handler
		messageHandler = new Handler(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean result = false;
		// Only the end message is consumed; any other message returns false so it can be handled
		// elsewhere.
		if (msg.what == MESSAGE_ID_EXECUTE_END) {
			result = true;
			onPostExecute(response);
		}
		return result;
	}

	protected abstract APPResponseParser createParser();

	protected void send() {
		Integer times = loading.get(path);
		// Only singleTask requests are blocked. For example, the first send stores 1, and each
		// blocked send raises the count; the send that would make it 11 resets it to 1 instead.
		if (singleTask == true && times != null) {
			times += 1;
			if (times > 10) {
				// 重试十几次还是未返回，重置下状态
				times = 1;
				Map<Thread, StackTraceElement[]> ts = Thread
						.getAllStackTraces();
				StackTraceElement[] ste = ts.get(Thread.currentThread());

				if (ste != null) {

					StringBuffer buffer = new StringBuffer();
					for (StackTraceElement s : ste) {
						if (s != null) {
							buffer.append(s.getClassName() + "."
									+ s.getMethodName());
							buffer.append('\n');
						}
					}
				}
			}
			// The entry stays in place, so later sends for this path are still refused until the
			// outstanding request finishes or is cancelled.
			loading.put(path, times);
			// 设置状态
			parser = createParser();
			response = parser.createResponse();
			response.setResult(APPResponse.STATUS_REPEATE_ERROR);
			response.setResultDesc("上次请求未返回，放弃本次请求");
			messageHandler.sendEmptyMessage(MESSAGE_ID_EXECUTE_END);
			return;
		}
		// Non-singleTask requests also mark the path, overwriting any count with 1.
		loading.put(path, 1);
		// 执行预请求行为
		onPreExecute();

		new Thread(this).start();
	}

	/**
	 * Dropping the observer makes onPostExecute skip both the alert and the callback. Removing the
	 * entry lets a new singleTask request for this path start. The worker thread keeps running,
	 * and its end message still dismisses the dialog.
	 */
	public final void cancel() {
		// 把现有所有监听都删除
		observer = null;
		loading.remove(path);
	}

	public final void setObserver(APPRequestObserver observer) {
		this.observer = observer;
	}

	/**
	 * 设置http参数
	 * 
	 * @param request
	 */
	protected void setupHttpParam(APPHttpRequest request) {
		UrlBuilder urlBuilder = new UrlBuilder(url, path);

		for (Map.Entry<String, String> entry : values.entrySet()) {
			urlBuilder.addParam(entry.getKey(), entry.getValue());
		}

		// This local shadows the url field, which keeps the bare server address.
		String url = urlBuilder.getFullUrl();

		if (appendVersionHeader)
			url = appendGetUrl(url);

		request.setUrl(url);

		byte[] data = urlBuilder.getData(encode);

		if (isSecure && data != null) {
		}
		request.setData(data);
		request.setEncode(encode);
	}

	/**
	 * 所有子线程转入这个方法
	 */
	@Override
	public void run() {
		APPHttpRequest request = new APPHttpRequest();
		setupHttpParam(request);
		HttpEngine httpEngine = HttpEngine.create();
		// Added for every request, before any extra headers carried by the request.
		httpEngine.addHeader("Accept-Encoding", "gzip");

		// Copies any extra headers that setupHttpParam, or an override of it, attached to the
		// request.
		if (request.getAppendHeader() != null) {
			HashMap<String, String> headers = request.getAppendHeader();
			final Iterator<Map.Entry<String, String>> iter = headers.entrySet()
					.iterator();
			while (iter.hasNext()) {
				final Map.Entry<String, String> entry = iter.next();
				httpEngine.addHeader(entry.getKey(), entry.getValue());
			}
		}

		// Created before the try so every catch branch has a response object to fill in.
		parser = createParser();
		response = parser.createResponse();

		InputStream in = null;
		try {
			// In testing mode the URL's path is mapped to a file under a fixed folder in external
			// storage; if that file can't be opened, the real network call is made instead.
			if (AppContext.getInstance().getAppConfig().isTesting()) {
				Uri temp = Uri.parse(request.getUrl());
				String path = Environment.getExternalStorageDirectory()
						+ File.separator + "ntes_lottery" + File.separator
						+ temp.getPath();

				try {
					in = new FileInputStream(path);
				} catch (Exception e) {
					in = httpEngine.executeHttpRequest(request);
				}

			} else {
				in = httpEngine.executeHttpRequest(request);
			}

			if (in != null) {
				response = parser.parse(in);

				// A parser returning null is reported as a server error with the generic
				// unknown-error text.
				if (response == null) {
					response = parser.createResponse();
					response.setResult(APPResponse.STATUS_SERVER_ERROR);
					response.setResultDesc(AppContext.getInstance()
							.getContext().getString(R.string.unkown_error));
				}
			} else {
				// A null stream is treated as a network failure.
				response.setResult(APPResponse.STATUS_NETWORK_ERROR);
				response.setResultDesc(AppContext.getInstance().getContext()
						.getString(R.string.network_error_hint));
			}
		} catch (NetworkTimeoutException e) {
			Log.e(TAG, "HttpTimeoutException");
			Log.e(TAG, e.getMessage());
			response.setException(e);
			// Timeouts and network errors share STATUS_NETWORK_ERROR, which onPostExecute never
			// turns into an alert.
			response.setResult(APPResponse.STATUS_NETWORK_ERROR);
			response.setResultDesc(AppContext.getInstance().getContext()
					.getString(R.string.network_error_hint));
		} catch (NetworkErrorException e) {
			Log.e(TAG, "NetworkErrorException");
			Log.e(TAG, e.getMessage());
			response.setException(e);
			response.setResult(APPResponse.STATUS_NETWORK_ERROR);
			response.setResultDesc(AppContext.getInstance().getContext()
					.getString(R.string.network_error_hint));
		} catch (ServerErrorException e) {
			Log.e(TAG, "ServerErrorException");
			Log.e(TAG, e.getMessage());
			response.setException(e);
			// Only the status is changed here; the description stays as createResponse produced
			// it, so an alert appears only if that description is non-empty.
			response.setResult(APPResponse.STATUS_SERVER_ERROR);
		} catch (Exception e) {
			Log.e(TAG, "Unkown Error Exception");
			LogSD.getInstance().Log(
					"Unkown Error Exception" + e.getMessage() + "\n");
			response.setException(e);
			// Anything else is logged to LogSD as well and reported as a server error with the
			// unknown-error text.
			response.setResult(APPResponse.STATUS_SERVER_ERROR);
			response.setResultDesc(AppContext.getInstance().getContext()
					.getString(R.string.unkown_error));
		} finally {
			// Close the in finnally
			if (in != null)
				try {
					in.close();
					in = null;
				} catch (Exception e) {
					e.printStackTrace();
					in = null;
				}
		}

		// Sent only after response is final, so handleMessage reads a completed object.
		Message msg = new Message();
		msg.what = MESSAGE_ID_EXECUTE_END;
		messageHandler.sendMessage(msg);
	}

	/**
	 * 完成请求做的事
	 * 
	 * @param result
	 */
	protected final void onPostExecute(APPResponse result) {
		// A refused repeat must not clear the entry owned by the request still in flight.
		if (result.getResult() != APPResponse.STATUS_REPEATE_ERROR) {
			loading.remove(path);
		}
		// 重置Progress文案
		ProgressService.getInstance().reset();

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		// With no observer, as after cancel, the dialog is still closed but nothing is shown or
		// reported.
		if (observer != null) {
			// An alert appears only for a failed result with a non-empty description that does not
			// contain the phrase for "login has expired", when showingResultMessage is set and the
			// status is neither a repeat nor a network error.
			if (TextUtils.isEmpty(result.getResultDesc()) == false
					&& !result.getResultDesc().contains("登录已失效")
					&& showingResultMessage && !result.isSuccessful()
					&& result.getResult() != APPResponse.STATUS_REPEATE_ERROR && result.getResult() != APPResponse.STATUS_NETWORK_ERROR) {
				AlertMessage.show(AppContext.getInstance().getContext(),
						result.getResultDesc());
			}

			observer.onAPPRequestCompleted(result);
		}

	}

	/**
	 * Lets callers cancel a field that may never have been assigned.
	 */
	public static void cancelIfNotNull(APPRequest request) {
		if (request != null) {
			request.cancel();
		}
	}

	/**
	 * 设置进度条对象
	 * 
	 */
	protected final void onPreExecute() {
		// A dialog is shown only when ProgressService currently holds a context; otherwise the
		// request runs without one.
		ProgressService service = ProgressService.getInstance();
		if (service.getContext() != null) {
			progressDialog = new CustomAlertDialog(service.getContext(),
					com.dorlaza.wecats.R.style.NoDimDialogStyle);
			LinearLayout view = (LinearLayout) LayoutInflater.from(
					service.getContext()).inflate(
					com.dorlaza.wecats.R.layout.loading_progress, null);
			TextView messageView = (TextView) view
					.findViewById(com.dorlaza.wecats.R.id.loading);
			messageView.setText(service.getText());
			view.findViewById(com.dorlaza.wecats.R.id.loading_item)
					.setBackgroundResource(
							com.dorlaza.wecats.R.drawable.toast_bg);

			messageView.setTextColor(Color.WHITE);
			ProgressBar pg = (ProgressBar) view
					.findViewById(com.dorlaza.wecats.R.id.progress);
			pg.setIndeterminateDrawable(service.getContext().getResources()
					.getDrawable(R.drawable.logining_rotate));
			progressDialog.setView(view);
			view.setGravity(Gravity.LEFT);
			progressDialog.setCancelable(service.isCancelable());
			progressDialog
					.setBackground(com.dorlaza.wecats.R.drawable.transparent);

			// Cancelling the dialog cancels the request, so the late result reaches no observer;
			// exceptions during dismissal are ignored.
			if (service.isCancelable()) {
				progressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								try {
									cancel();
									progressDialog.dismiss();
									progressDialog = null;
								} catch (Exception e) {
								}

							}
						});
			}

			// reset is called after the text and cancelable flag have been read, and again in
			// onPostExecute.
			service.reset();
			progressDialog.show();
		}

	}
}
