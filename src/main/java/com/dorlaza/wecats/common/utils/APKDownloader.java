/*
 * Downloads an APK over plain HTTP into the app's external files folder, shows its progress in a
 * custom notification with a cancel button, and opens the package installer on success. download()
 * starts a DownloadRequest task when external storage is mounted; otherwise it hands the URL to
 * whatever app views it. The task streams the body, reports progress to onProgress, which
 * throttles notification updates, and follows 301/302 redirects by posting the new URL to handler,
 * which starts a new task. This object is also the receiver for the cancel broadcast. stopLoad is
 * the flag shared between that receiver, the read loop and the notification code.
 */
package com.dorlaza.wecats.common.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.bean.DeviceInfo;
import com.dorlaza.wecats.common.bean.Server;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.main.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.Calendar;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 下载
 */
public class APKDownloader extends BroadcastReceiver {
    Context context;
    NotificationManager mNotificationManager;
    Notification notification;
    RemoteViews contentView;
    PendingIntent cancelIntent;
    /**
     * Set in startNotification to NOTIFICATION_ID_UPDATE + 16000, which is 16010 with the default
     * value of 10.
     */
    int notifycationId;
    /**
     * Static and empty until startNotification sets it to the package name plus
     * .DOWNLOAD_BTN_CLICKED. The receiver filter and the cancel button both use this value.
     */
    private static String CANCEL_INTENT_ACTION = "";
    /**
     * true means not registered. register() sets it to false, and unRegister() acts only when it
     * is false, so the repeated calls from onReceive, onRequestComplete and updateNotification
     * unregister at most once.
     */
    boolean unRegisterFlag = true;
    /**
     * The last percentage pushed to the notification; 0 means no update has been shown yet.
     */
    private int lastProgress;
    boolean stopLoad = false;
    private String url;

    File tempFile = null;
    DownloadRequest request = null;
    /**
     * Receives redirect target URLs. Each message starts a fresh DownloadRequest because an
     * AsyncTask instance can be executed only once.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownloadRequest tempRequest = new DownloadRequest();
            tempRequest.StartRequest((String) msg.obj);
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the cancel action is handled. Cancelling the task and setting stopLoad makes the
        // read loop stop at its next chunk. The notification is removed at once, and the receiver
        // is unregistered even when no request exists.
        if (CANCEL_INTENT_ACTION.equals(intent.getAction())) {
            if (request != null) {
                request.cancel(true);
                stopLoad = true;
                mNotificationManager.cancel(notifycationId);
            }
            unRegister();
        }
    }

    public APKDownloader(Context cx, String url) {
        this.context = cx;
        if (url.endsWith("?")) {
            this.url = url + "time=" + System.currentTimeMillis();
        } else {
            this.url = url + "?time=" + System.currentTimeMillis();
        }

        // The app's own folder on the SD card, not its shared root, where any app may replace the package
        if (hasSD())
            tempFile = new File(cx.getExternalFilesDir(null), "wecats-release.apk");
    }

    /**
     * Does nothing when context is null, so unRegisterFlag stays true and unRegister() will not
     * try to unregister.
     */
    private void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CANCEL_INTENT_ACTION);
        if (context != null) {
            context.registerReceiver(this, intentFilter);
            unRegisterFlag = false;
        }
    }

    private void unRegister() {
        try {
            // An exception from unregisterReceiver is swallowed, and the flag is still set to true
            // so no further attempt is made.
            if (context != null && !unRegisterFlag) {
                context.unregisterReceiver(this);
                unRegisterFlag = true;
            }
        } catch (Exception e) {
            unRegisterFlag = true;
        }
    }

    public void download() {

        if (hasSD()) {
            AlertMessage.show(context, "开始下载...");
            request = new DownloadRequest();
            // startNotification must run before register() because it sets CANCEL_INTENT_ACTION,
            // which the intent filter is built from.
            startNotification();
            register();
            request.StartRequest(url);
            stopLoad = false;
        } else {
            // Without mounted storage there is no file to write, so the URL is opened with
            // ACTION_VIEW instead.
            downloadFromWap();
        }
    }

    private void downloadFromWap() {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // Failures such as no app handling the URL are printed and ignored.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onProgress(int progress, int curK, int totalK) {
        // Updates the notification on the first call, on a gain of more than 10 points, or at 100.
        // For example, with lastProgress at 5, a value of 15 is skipped (a gain of 10) and 16 is
        // shown. While lastProgress is 0, every call updates.
        if (lastProgress == 0 || (progress - lastProgress > 10) || progress >= 100) {
            updateNotification(progress, curK, totalK);
            lastProgress = progress;
        }
    }

    public void onRequestComplete(APKDownloaderResponse response) {
        // Redirect codes are skipped here because handler has already started a new task for the
        // Location URL. That task reports its own completion, and the receiver stays registered
        // for it.
        if (response.retCode != HttpURLConnection.HTTP_MOVED_TEMP && response.retCode != HttpURLConnection.HTTP_MOVED_PERM) {
            unRegister();
            // Running out of space only removes the notification and warns the user; there is no
            // browser fallback.
            if (response.retCode == APKDownloaderResponse.ERR_NO_SPACE) {
                AlertMessage.show(context, "SD卡剩余空间不足,下载失败");
                if (mNotificationManager != null) {
                    mNotificationManager.cancel(notifycationId);
                }
            } else {
                if (response.retCode == APKDownloaderResponse.ERR_SUCCESS) {
                    // On success the installer is opened for tempFile. onProgress(100, 1, 1) then
                    // turns the notification into its finished, tap-to-install state.
                    Intent install = new Intent();
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.setAction(android.content.Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(tempFile),
                            "application/vnd.android.package-archive");
                    context.startActivity(install);
                    onProgress(100, 1, 1);
                } else {
                    // Any other failure, including a raw HTTP status such as 404, removes the
                    // notification and falls back to the browser unless the user cancelled.
                    if (mNotificationManager != null) {
                        mNotificationManager.cancel(notifycationId);
                    }
                    if (response.retCode != APKDownloaderResponse.ERR_USER_CANCEL)
                        downloadFromWap();
                }
            }
        }
    }

    /**
     * retCode holds either one of the ERR_ codes or the raw HTTP status of a response that is
     * neither 200 nor a redirect. It starts at ERR_SUCCESS, so a fully read 200 body needs no
     * explicit set.
     */
    class APKDownloaderResponse {

        public static final int ERR_SUCCESS = 100;
        /**
         * The negative codes cannot overlap any HTTP status stored in the same field.
         */
        public static final int ERR_NET = -1;
        public static final int ERR_TIMEOUT = -3;
        public static final int ERR_SERVER = -4;
        public static final int ERR_USER_CANCEL = -2;
        public static final int ERR_NO_SPACE = -5;
        long size;
        int retCode = APKDownloaderResponse.ERR_SUCCESS;
        String retDesc;

        public void setSize(long size) {
            this.size = size;
        }

        public void setRetCode(int retCode) {
            this.retCode = retCode;
        }

        public void setRetDesc(String retDesc) {
            this.retDesc = retDesc;
        }
    }

    class DownloadRequest extends AsyncTask<String, Integer, APKDownloaderResponse> {
        /**
         * Milliseconds, used for both the connect timeout and the socket read timeout.
         */
        private static final int TIMEOUT = 20000;

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        private final HttpParams createHttpParams() {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, TIMEOUT);
            DeviceInfo info = AppContext.getInstance().getDeviceInfo();
            // On a WAP APN, connections are routed through the APN's proxy host and port.
            if (info.isWapApn()) {
                Server server = info.getApn().getProxyServer();
                HttpHost proxy = new HttpHost(server.getAddress(), server.getPort(), "http");
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
            return params;
        }

        private final DefaultHttpClient createHttpClient() {
            // Only the http scheme on port 80 is registered. With automatic redirects turned off
            // below, a 301 or 302 reaches doInBackground as is.
            SchemeRegistry supportedSchemes = new SchemeRegistry();
            SocketFactory sf = PlainSocketFactory.getSocketFactory();
            supportedSchemes.register(new Scheme("http", sf, 80));
            HttpParams httpParams = createHttpParams();
            HttpClientParams.setRedirecting(httpParams, false); // 必须设置false
            // ，否则会自动重定向
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, supportedSchemes);
            return new DefaultHttpClient(ccm, httpParams);
        }

        @Override
        protected APKDownloaderResponse doInBackground(String... params) {
            APKDownloaderResponse result = new APKDownloaderResponse();
            try {
                HttpClient client = createHttpClient();
                HttpGet httpRequest = new HttpGet(params[0]);
                HttpResponse response = client.execute(httpRequest);
                int httpCode = response.getStatusLine().getStatusCode();
                if (httpCode == HttpURLConnection.HTTP_OK) {// 状态码200
                    if (tempFile.exists()) {// 删除已存在的文件
                        tempFile.delete();
                    }
                    tempFile.createNewFile();
                    // The content length is -1 when the size is unknown; the dataSize > 0 check
                    // then skips progress reports instead of dividing by it.
                    long dataSize = response.getEntity().getContentLength();
                    result.setSize(dataSize);
                    InputStream in = response.getEntity().getContent();
                    if (in != null) {
                        FileOutputStream out = new FileOutputStream(tempFile);
                        byte temp[] = new byte[1024];
                        int l;
                        long sum = 0;
                        try {
                            // The loop ends at end of stream or once stopLoad is set, and a stop
                            // leaves the partly written file in place.
                            while ((l = in.read(temp)) > 0 && !stopLoad) {
                                if (l > 0) {
                                    out.write(temp, 0, l);// 写到指定目录中
                                    sum += l;
                                    // Worked example: for dataSize 2097152 and sum 1048576, this
                                    // reports 50 percent, 1024 K done and 2048 K in total. sum *
                                    // 100 is computed as a long.
                                    if (dataSize > 0)
                                        // 下载中 回调
                                        publishProgress((int) (sum * 100 / dataSize), (int) (sum >> 10), (int) (dataSize >> 10));
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A full disk is detected by the exception's message text and returned
                            // as ERR_NO_SPACE. The finally block still closes both streams before
                            // the return. Other exceptions are rethrown to the outer handlers.
                            if (e.getMessage() != null && e.getMessage().contains("No space left")) {
                                result.setRetCode(APKDownloaderResponse.ERR_NO_SPACE);
                                return result;
                            }
                            throw e;
                        } finally {
                            in.close();
                            out.close();
                        }
                    } else {
                        result.setRetCode(APKDownloaderResponse.ERR_NET);
                    }
                } else if (httpCode == HttpURLConnection.HTTP_MOVED_TEMP || httpCode == HttpURLConnection.HTTP_MOVED_PERM) {// 需要重定向
                    // 得到下载地址
                    String url = null;
                    // The first non-empty Location header is used. The result keeps the 301/302
                    // code so onRequestComplete ignores it. A redirect without a usable Location
                    // becomes ERR_SERVER, which leads to the browser fallback.
                    Header[] heads = response.getHeaders("Location");
                    for (int i = 0; i < heads.length; i++)
                        if (heads[i].getValue() != null && heads[i].getValue().length() > 0) {
                            url = heads[i].getValue();
                            break;
                        }
                    if (url != null) {
                        Message m = new Message();
                        m.obj = url;
                        handler.sendMessage(m);
                        result.setRetCode(httpCode);
                        return result;
                    } else
                        result.setRetCode(APKDownloaderResponse.ERR_SERVER);//找不到下载地址
                }

                else
                    result.setRetCode(httpCode);
            } catch (ConnectTimeoutException e) {
                // ConnectTimeoutException and ClientProtocolException are both IOException
                // subclasses, so they must be caught before the IOException clause to get their
                // own codes.
                result.setRetCode(APKDownloaderResponse.ERR_TIMEOUT);
                result.setRetDesc("timeout");
            } catch (ClientProtocolException e) {
                result.setRetCode(APKDownloaderResponse.ERR_NET);
                result.setRetDesc(e.getMessage());
            } catch (IOException e) {
                result.setRetCode(APKDownloaderResponse.ERR_NET);
                result.setRetDesc(e.getMessage());
            } catch (Exception e) {
                // Any other exception is reported as ERR_SERVER with its message.
                result.setRetCode(APKDownloaderResponse.ERR_SERVER);
                result.setRetDesc(e.getMessage());
            }
            return result;
        }

        public void StartRequest(String url) {

            // execute may be called only once per instance; a second call on the same task throws
            // IllegalStateException.
            this.execute(url);
        }

        @Override
        protected void onPostExecute(APKDownloaderResponse result) {
            super.onPostExecute(result);
            // A set stopLoad marks the result as a user cancel. This is the case for a task
            // started from a redirect, which onReceive does not cancel directly. The cancel code
            // then skips the browser fallback.
            if ((this.isCancelled() || APKDownloader.this.stopLoad)&&result!=null)
                result.setRetCode(APKDownloaderResponse.ERR_USER_CANCEL);
            onRequestComplete(result);

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The values arrive as percent, kilobytes read and total kilobytes, in that order.
            onProgress(values[0], values[1], values[2]);
        }

    }

    /**
     * 是否有SD卡
     */
    private boolean hasSD() {
        
        // Only a read-write mount counts; a read-only mount reports a different state and returns
        // false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 更新notification 进度
     *
     * @param process
     */
    private void updateNotification(int process, int curk, int totalK) {
        contentView.setProgressBar(R.id.progressBar1, 100, process, false);
        // At 100 or more, the cancel button is hidden, the receiver is dropped, the notification
        // is set to clear itself when tapped, and its content intent is set to open the installer
        // for tempFile.
        if (process >= 100) {
            contentView.setViewVisibility(R.id.btn_cancel, View.GONE);
            unRegister();
            contentView.setTextViewText(R.id.tv_title, "下载完成,点击安装");
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            Intent install = new Intent();
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setAction(android.content.Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(tempFile),
                    "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, install, 0);
            // Cancelling first discards any earlier PendingIntent with the same request code and
            // intent, so the one created next is new.
            pendingIntent.cancel();

            PendingIntent contentIntentNew = PendingIntent.getActivity(context, 0, install, 0);
            notification.contentIntent = contentIntentNew;
        } else {
            // Worked example with totalK 5120, which shows as 5.0: curk 0 gives 1K/5.0M, curk 512
            // gives 512K/5.0M, and curk 2048 gives 2.0M/5.0M.
            DecimalFormat fnum = new DecimalFormat("##0.0");
            String t = fnum.format(totalK / 1024f);
            String p = "";
            if (curk < 1) {
                p = "1K/" + t + "M";
            } else if (curk < 1024) {
                p = curk + "K/" + t + "M";
            } else if (curk >= 1024) {
                p = fnum.format(curk / 1024f) + "M/" + t + "M";
            }
            contentView.setTextViewText(R.id.tv_title, "版本更新    " + p);
        }
        // After a cancel, the notification is not posted again, so it cannot reappear once
        // onReceive has removed it.
        if (!stopLoad)
            mNotificationManager.notify(notifycationId, notification);
    }

    /**
     * 打开进度条
     */
    @SuppressWarnings("deprecation")
    private void startNotification() {


        long when = Calendar.getInstance().getTimeInMillis();
        mNotificationManager = (NotificationManager) context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        int resId = R.drawable.logo;
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        pendingIntent.cancel();
        contentView = new RemoteViews(context.getPackageName(),
                R.layout.notify_bar);
        notification = new Notification(resId, "版本更新", when);
        contentView.setProgressBar(R.id.progressBar1, 100, 0, false);
        contentView.setTextViewText(R.id.btn_cancel, "取消");
        contentView.setImageViewResource(R.id.img_logo, resId);
        // The action is derived from the package name, which ties the broadcast to this app's own
        // action string. It must be set before register() builds its filter.
        CANCEL_INTENT_ACTION = context.getPackageName() + ".DOWNLOAD_BTN_CLICKED";
        Intent cancelApk = new Intent();
        cancelApk.setAction(CANCEL_INTENT_ACTION);
        cancelIntent = PendingIntent
                .getBroadcast(
                        context,
                        0,
                        cancelApk, 0);
        // Tapping the cancel button sends the CANCEL_INTENT_ACTION broadcast that onReceive
        // handles.
        contentView.setOnClickPendingIntent(R.id.btn_cancel, cancelIntent);
        notification.contentIntent = pendingIntent;
        notification.contentView = contentView;
        notifycationId = IntentUtils.NOTIFICATION_ID_UPDATE + 16000;
        mNotificationManager.notify(notifycationId, notification);
    }
}
