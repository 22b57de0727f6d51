/*
 * Downloads one image URL on an AsyncTask background thread, using an Apache HttpClient built for
 * each call. The client uses 20-second timeouts, an optional APN proxy and no redirects. HTTPS
 * sockets come from a TLS context that checks certificates with the platform's default trust
 * manager and verifies host names. With cacheImage on, the body is read into memory with progress
 * reports and saved through LocalImageManager under the URL's MD5; otherwise it is decoded
 * straight into a Bitmap. Results and error codes come back in an ImageResponse, and the listener
 * receives progress and the result on the UI thread.
 */
package com.dorlaza.wecats.common.request;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.dorlaza.wecats.common.bean.DeviceInfo;
import com.dorlaza.wecats.common.bean.Server;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.response.ImageResponse;
import com.dorlaza.wecats.common.utils.media.LocalImageManager;
import com.dorlaza.wecats.common.utils.string.MD5;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

// 异步请求和异步下载
public class ImageRequest extends AsyncTask<String, Integer, ImageResponse> {
	/**
	 * Static, so it applies to every instance; it is read when doInBackground runs, not when the
	 * request is created.
	 */
	public static boolean cacheImage = true;
	public interface IResponseListener {
		void onRequestComplete(ImageResponse resp);
		void onProgress(int progress);
	}

	/**
	 * doInBackground downloads this field; the arguments passed to execute are ignored.
	 */
	String imageUrl = null;
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// values[0] is a percentage from 0 to 100, published only when the content length is
		// known.
		if (listener != null)
			listener.onProgress(values[0]);
	}

	@Override
	protected void onPostExecute(ImageResponse result) {
		super.onPostExecute(result);
		if (listener != null)
			listener.onRequestComplete(result);
	}

	private final HttpParams createHttpParams() {
		final HttpParams params = new BasicHttpParams();

		// Set the timeout in milliseconds until a connection is established.
		// 20秒
		HttpConnectionParams.setConnectionTimeout(params, 20000);

		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(params, 20000);// 20秒

		DeviceInfo deviceInfo = AppContext.getInstance().getDeviceInfo();

		// On a WAP APN, every connection is routed through the APN's proxy as a plain http host.
		if (deviceInfo.isWapApn()) {
			Server proxyServer = deviceInfo.getApn().getProxyServer();

			HttpHost proxy = new HttpHost(proxyServer.getAddress(),
					proxyServer.getPort(), "http");

			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}

		return params;
	}

	private final DefaultHttpClient createHttpClient() {
		final SchemeRegistry supportedSchemes = new SchemeRegistry();

		// Register the "http" protocol scheme, it is required
		// by the default operator to look up socket factories.
		final SocketFactory sf = PlainSocketFactory.getSocketFactory();
		supportedSchemes.register(new Scheme("http", sf, 80));

		SSLSocketFactory sslFactory = null;
		// The key store is loaded empty. If building the custom factory throws, including when no
		// X509 trust manager exists, sslFactory stays null and the library default factory is
		// used.
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			trustStore.load(null, null);

			sslFactory = new MySSLSocketFactory(trustStore);
		} catch (Exception e) {
		}

		if (sslFactory == null) {
			sslFactory = SSLSocketFactory.getSocketFactory();
		}

		// The browser-compatible verifier is set on whichever factory was chosen, and also as the
		// process-wide default for HttpsURLConnection, which affects other code in the app.
		final X509HostnameVerifier hv = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		sslFactory.setHostnameVerifier(hv);

		supportedSchemes.register(new Scheme("https", sslFactory, 443));

		// default globally to use the browser compatible hostname verifier
		HttpsURLConnection.setDefaultHostnameVerifier(hv);

		HttpParams httpParams = this.createHttpParams();

		// With redirects off, a 3xx reply is not followed and ends up as its status code in
		// retCode.
		HttpClientParams.setRedirecting(httpParams, false);

		final ClientConnectionManager ccm = new ThreadSafeClientConnManager(
				httpParams, supportedSchemes);
		return new DefaultHttpClient(ccm, httpParams);
	}

	@Override
	protected ImageResponse doInBackground(String... params) {
		ImageResponse result = new ImageResponse();
		try {
			HttpClient client = this.createHttpClient();
			HttpGet httpRequest = new HttpGet(imageUrl);
			HttpResponse response = client.execute(httpRequest);

			final int httpCode = response.getStatusLine().getStatusCode();
			// Any status other than 200 skips reading and is returned as retCode.
			if (httpCode == HttpStatus.SC_OK) {
				// getContentLength returns a negative value when the length is unknown; the size
				// is stored as-is and no progress is published.
				long dataSize = response.getEntity().getContentLength();
				result.setSize(dataSize);
				InputStream in = response.getEntity().getContent();
				if(in == null){
					// -1000 marks a 200 reply with no content stream.
					result.setRetCode(-1000);
					return result;
				}
				if (!cacheImage)  {
					try {
						// On this path no bytes are stored and nothing is saved to the local
						// cache; a failed decode leaves image null.
						result.image = BitmapFactory.decodeStream(in);
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] temp = new byte[1024];
					int l;
					long sum = 0;
					try {
						// read returns -1 at end of stream, ending the loop. Progress example:
						// with a dataSize of 4096, after 2048 bytes 100*2048/4096 gives 50.
						while ((l = in.read(temp)) > 0) {
							out.write(temp, 0, l);
							sum += l;
							if(dataSize > 0)
								publishProgress((int) (100 * sum / dataSize));
						}
					} catch (Exception e) {
						throw e;
					}

					byte[] data = out.toByteArray();
					
					in.close();
					out.close();
					
					// The bytes are cached under the MD5 of the URL, so later lookups for the same
					// URL can find them.
					result.setData(data);

					// 保存文件名md5值的作为key存储图片
					LocalImageManager.saveImage(
							MD5.getStringMD5(imageUrl), result.getData());

				}
			} else {
				result.setRetCode(httpCode);
			}
		} catch (ConnectTimeoutException e) {
			// Codes used: -3 for a connect timeout, -1 for protocol and I/O errors, -4 for
			// anything else, -1000 for a missing stream, or the HTTP status.
			result.setRetCode(-3);
			result.setRetDesc("timeout");
		} catch (ClientProtocolException e) {
			result.setRetCode(-1);
			result.setRetDesc(e.getMessage());
		} catch (IOException e) {
			result.setRetCode(-1);
			result.setRetDesc(e.getMessage());
		} catch (Exception e) {
			result.setRetCode(-4);
			result.setRetDesc(e.getMessage());
		}

		return result;
	}

	/**
	 * Only stores the URL; nothing starts until StartRequest.
	 */
	public ImageRequest(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * May be null, in which case progress and completion are dropped.
	 */
	IResponseListener listener;

	/**
	 * AsyncTask allows one execute per instance, so each download needs a new ImageRequest.
	 */
	public void StartRequest(IResponseListener listener) {
		this.listener = listener;
		this.execute(imageUrl);
	}

	/**
	 * Extends the Apache factory for its configuration hooks, but creates sockets from its own TLS
	 * context, so the empty store passed to super is not used for those sockets.
	 */
	private static class MySSLSocketFactory extends SSLSocketFactory {
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			TrustManager tm = new MyX509TrustManager();

			sslContext.init(null, new TrustManager[] { tm }, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			// Layers TLS over an existing connection, such as a proxy tunnel, defaulting the port
			// to 443 when -1 is given; a host name mismatch makes verify throw.
			Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host,
					port != -1 ? port : 443, autoClose);
			// 分层连接（如经代理）时同样校验主机名
			getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
			return sslSocket;
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}

		@Override
		public boolean isSecure(Socket sock) throws IllegalArgumentException {
			// Reports every socket as secure, since all of them come from the TLS context.
			return true;
		}

	}

	/* 使用系统默认的证书校验 */
	private static class MyX509TrustManager implements X509TrustManager {
		/**
		 * Delegates all checks to the first X509TrustManager from the default factory initialised
		 * with the system store; if none exists, the constructor throws and createHttpClient falls
		 * back to the library factory.
		 */
		private final X509TrustManager defaultTrustManager;

		MyX509TrustManager() throws NoSuchAlgorithmException, KeyStoreException {
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			X509TrustManager found = null;
			for (TrustManager tm : factory.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					found = (X509TrustManager) tm;
					break;
				}
			}
			if (found == null) {
				throw new KeyStoreException("No X509TrustManager available");
			}
			defaultTrustManager = found;
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			defaultTrustManager.checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			defaultTrustManager.checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return defaultTrustManager.getAcceptedIssuers();
		}

	}

}
