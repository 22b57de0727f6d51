/*
 * Shows a web page in the shared web view screen, taking the url and title from intent extras.
 * start builds the intent. Both onCreate and onNewIntent read the extras through onParseIntent and
 * then load the url. The back key steps back through the web view's history before leaving the
 * screen.
 */
package com.dorlaza.wecats.find.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.DownloadListener;

import com.dorlaza.wecats.common.activity.BaseWebViewActivity;
import com.dorlaza.wecats.common.context.AppContext;

/**
 * 公用浏览器 WebView
 */
public class WebViewActivity extends BaseWebViewActivity implements DownloadListener {
    /**
     * Page addresses on the configured server that other screens can pass to start as the url.
     */
    public static final String DATA_EXCHANGE_URL = "http://" + AppContext.getInstance().getAppConfig().getServer().getUrl() + "fmall-goods-admin/exchange.html";
    /**
     * This is built once, when the class is initialised, from the server address in the app
     * config.
     */
    public static final String DATA_TRANSLATE_URL = "http://" + AppContext.getInstance().getAppConfig().getServer().getUrl() + "fmall-goods-admin/translate.html";

    private String title;
    private String url;

    public static final String DATA_URL = "url";
    public static final String DATA_TITLE = "title";

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a running instance instead of stacking a new one; that
     * instance gets the new intent in onNewIntent and loads its url.
     */
    public static void start(Context context, String url , String title){
        Intent intent = new Intent(context,WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(DATA_URL,url);
        intent.putExtra(DATA_TITLE,title);
        context.startActivity(intent);
    }

    /**
     * If the new intent has no url extra, both url and title keep their earlier values. A later
     * intent without a url then reloads the page already shown.
     */
    private void onParseIntent() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra(DATA_URL))) {
            url = getIntent().getStringExtra(DATA_URL);
            title = getIntent().getStringExtra(DATA_TITLE);
            if (!TextUtils.isEmpty(title)) {
                titleName.setText(title);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onParseIntent();
        if (url!=null) {
            // In onCreate the load is posted to the web view's message queue instead of running at
            // once.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, onParseIntent would keep reading the extras from the launching intent
        // instead of the new one.
        setIntent(intent);
        onParseIntent();
        if (url!=null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the previous page while the web view has history. Otherwise the normal
        // key handling runs and leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLocalJump(String url) {

    }
}
