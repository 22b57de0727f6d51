/*
 * Sends HTTP requests through one client per instance and hands back the response body. The client
 * built at construction uses 10-second connect and socket timeouts, registers http on port 80 and
 * https on 443, routes through the APN proxy on WAP connections and does not follow redirects.
 * executeHttpRequest posts when the request has a body and gets otherwise, adds the stored
 * headers, and returns the body stream for status 200. Any other status, a redirect included,
 * becomes ServerErrorException. The status code and content length of the last call are kept in
 * fields for the getters.
 */
package com.dorlaza.wecats.common.http;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dorlaza.wecats.common.bean.DeviceInfo;
import com.dorlaza.wecats.common.bean.Server;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.utils.Tools;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.AllClientPNames;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpEngine {
	private static final String TAG = HttpEngine.class.getName();
	public static final int TIMEOUT = 10 * 1000;// 10s
	private int timeoutMs = TIMEOUT;
	/**
	 * Sent on every request from this engine until reset clears them.
	 */
	private HashMap<String, String> headers = new HashMap<String, String>();
	/**
	 * Overwritten by each call to executeHttpRequest, failing statuses included; read through
	 * getHttpCode.
	 */
	private int code;
	private long dataLength;
	long startTime = 0;

	private HttpClient httpClient;
	
	/**
	 * constructor
	 */
	HttpEngine() {
		this.httpClient = createHttpClient();
	}

	/**
	 * Each call builds a new client and connection manager.
	 */
	public static HttpEngine create() {
		return new HttpEngine();
	}

	/**
	 * add request header
	 * 
	 * @param key
	 * @param value
	 */
	public void addHeader(String key, String value) {
		headers.put(key, value);
	}

	/**
	 * remove all headers
	 */
	public void reset() {
		headers.clear();
	}

	/**
	 * get the user agent information
	 * 
	 * @return user agent information
	 */
	public String getUserAgent() {
		// 基础UA
		String ua = "WeCats(android " + android.os.Build.VERSION.RELEASE + ";";

		// 如果厂商获取不到则不显示
		if (!"unknown".equals(Build.MANUFACTURER)
				&& !TextUtils.isEmpty(Build.MANUFACTURER)) {
			ua += Build.MANUFACTURER + " ";
		}
		ua += Build.MODEL + ";";

		DeviceInfo deviceInfo = AppContext.getInstance().getDeviceInfo();
		// Example: release 10, a manufacturer reported as "unknown", model X1 and a 1080 by 1920
		// screen give "WeCats(android 10;X1;1080*1920".
		ua += deviceInfo.getWidthPixels() + "*" + deviceInfo.getHeightPixels();
		return ua;
	}

	public void setTimoutMs(int timoutMs) {
		this.timeoutMs = timoutMs;
		// Only the read timeout changes, on this engine's client, so later requests use it; the
		// connect timeout stays at TIMEOUT.
		httpClient.getParams().setIntParameter(AllClientPNames.SO_TIMEOUT, timeoutMs);
	}

	public InputStream executeHttpRequest(APPHttpRequest request)
			throws NetworkTimeoutException, NetworkErrorException,
			ServerErrorException {

		try {
			if(request.getData() != null) {
				Log.d(TAG, "send request:  " + request.getUrl()+ "&" +
						new String(request.getData(), request.getEncode()));
			}
			InputStream is = null;
			Log.i(TAG, "Connect to " + request.getUrl());

			String ua = getUserAgent();
			Log.i("user agent : ", ua);

			HttpRequestBase method = null;
			// A non-null body makes this a form-encoded POST that carries the User-Agent; a null
			// body makes a plain GET.
			if (request.getData() != null) {
				HttpPost post = new HttpPost(request.getUrl());
				ByteArrayEntity entity = new ByteArrayEntity(request.getData());
				entity.setContentType("application/x-www-form-urlencoded");
				post.setEntity(entity);
				method = post;
				method.setHeader("User-Agent", ua);
			} else {
				method = new HttpGet(request.getUrl());
			}
			for (final Map.Entry<String, String> entry : headers.entrySet()) {
				method.addHeader(entry.getKey(), entry.getValue());
			}

			final HttpResponse resp = httpClient.execute(method);

			// The status is stored before branching, so getHttpCode also reflects failing calls.
			switch (code = resp.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				is = resp.getEntity().getContent();
				// Negative when the length is unknown; for gzip replies it is the compressed
				// length.
				dataLength = resp.getEntity().getContentLength();
				Header encoding = resp.getEntity().getContentEncoding();
				if (encoding != null && encoding.getValue() != null) {
					// A Content-Encoding containing gzip wraps the stream so the caller reads
					// decompressed bytes; the caller owns the returned stream.
					if (encoding.getValue().contains("gzip")) {
						is = new GZIPInputStream(is);
					}
				}
				break;
			default:

				Log.i(TAG, "request url = " + request.getUrl());
				String errorDesc = null;
				if (resp != null) {
					Log.i(TAG, "StatusLine: " + String.valueOf(resp.getStatusLine()));
					// The error body is read, and unzipped when needed, only to attach it as the
					// exception's description; a read failure just closes the stream.
					InputStream isError = null;
					try {
						isError = resp.getEntity().getContent();
						Header contentEncoding = resp.getEntity()
								.getContentEncoding();
						if (contentEncoding != null
								&& contentEncoding.getValue() != null
								&& contentEncoding.getValue().contains("gzip")) {
							isError = new GZIPInputStream(isError);
						}
						byte[] datas = Tools.inputStreamToBytes(isError);
						errorDesc = new String(datas, "utf-8");
						Log.i(TAG, "Error Description: "+ errorDesc);
					} catch (Exception e) {
						try {
							isError.close();
						} catch (Exception e1) {
						}
					}

					// Releases the connection back to the manager before throwing.
					resp.getEntity().consumeContent();
				}

				ServerErrorException serverErrorEx = new ServerErrorException(
						"network error with error code " + code);

				if (!TextUtils.isEmpty(errorDesc))
					serverErrorEx.setErrorDesc(errorDesc);
				throw serverErrorEx;
			}

			return is;

		} catch (ConnectTimeoutException e) {
			// Both connect and read timeouts map to NetworkTimeoutException, with the stack trace
			// text appended to the message.
			throw new NetworkTimeoutException(e.getMessage() + "\n" +
					Tools.getStackTrace(e));
		} catch (SocketTimeoutException e) {
			throw new NetworkTimeoutException(e.getMessage() + "\n" +
					Tools.getStackTrace(e));
		} catch (ServerErrorException e) {
			// Rethrown unchanged so the generic catch below does not wrap it as a network error.
			throw e;
		} catch (Exception e) {
			// Any other failure, such as an I/O error, becomes NetworkErrorException.
			throw new NetworkErrorException(e.getMessage() + "\n" + Tools.getStackTrace(e));
		}

	}

	private static final HttpParams createHttpParams() {

		HttpParams params = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);

		// The proxy is fixed when the client is built; a later APN change does not affect this
		// engine.
		DeviceInfo deviceInfo = AppContext.getInstance().getDeviceInfo();
		// WAP代理
		if (deviceInfo.isWapApn()) {
			Server proxyServer = deviceInfo.getApn().getProxyServer();
			HttpHost proxy = new HttpHost(proxyServer.getAddress(),
					proxyServer.getPort(), "http");
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		return params;
	}

	public static final DefaultHttpClient createHttpClient() {
		SchemeRegistry supportedSchemes = new SchemeRegistry();

		SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

		X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		sf.setHostnameVerifier(hostnameVerifier);
		supportedSchemes.register(new Scheme("https", sf, 443));
		// This also becomes the process-wide default verifier for every HttpsURLConnection, not
		// just for this client.
		HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

		// 注册http http://
		PlainSocketFactory psf = PlainSocketFactory.getSocketFactory();
		supportedSchemes.register(new Scheme("http", psf, 80));
		HttpParams httpParams = createHttpParams();
		// Redirects are off, so a 3xx reply reaches the default branch of executeHttpRequest and
		// raises ServerErrorException.
		HttpClientParams.setRedirecting(httpParams, false);
		// The thread-safe manager lets the client serve requests from several threads.
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(
				httpParams, supportedSchemes);

		return new DefaultHttpClient(ccm, httpParams);
	}

	public int getHttpCode() {
		return code;
	}

	public long dataLength() {
		return dataLength;
	}
}
