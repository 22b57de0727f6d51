package com.dorlaza.wecats.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorlaza.wecats.R;

/**
 * 网页界面: 标题栏 (返回, 标题) 和 WebView. http/https 的链接在本界面打开, 其他链接交给 onLocalJump;
 * 下载交给系统浏览器.
 */
public abstract class BaseWebViewActivity extends BaseActivity implements DownloadListener {
    protected WebView webView;
    protected TextView titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        titleName = (TextView) findViewById(R.id.title_name);
        findViewById(R.id.title_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDownloadListener(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                onLocalJump(url);
                return true;
            }
        });
    }

    /**
     * 非 http/https 的链接
     */
    protected abstract void onLocalJump(String url);

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
