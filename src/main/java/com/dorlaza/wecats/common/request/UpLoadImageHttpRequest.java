/*
 * Wraps one endpoint path and a base URL and sends GET or POST requests for it through
 * UpLoadImageHttpClient, handing the caller's response handler straight through. Each request
 * rebuilds the full URL from baseUrl and relativeUrl via getCircleAbsoluteUrl, so setRelativeUrl
 * changes where later calls go. The no-argument constructor leaves both fields null, and this
 * class has no setter for baseUrl.
 */
package com.dorlaza.wecats.common.request;

import android.util.Log;

import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.utils.UrlBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * <p/>
 * 基础http请求类, 请求封装
 */

public class UpLoadImageHttpRequest {
    protected String relativeUrl;
    protected String baseUrl;

    public UpLoadImageHttpRequest() {
    }

    public UpLoadImageHttpRequest(String relativeUrl) {
        this.relativeUrl = relativeUrl;
        baseUrl = "http://" + AppContext.getInstance().getAppConfig().getServer().getUrl();
    }

    public UpLoadImageHttpRequest(String baseUrl, String relativeUrl) {
        this.relativeUrl = relativeUrl;
        this.baseUrl = baseUrl;
    }

    /**
     * 请求接口
     * <p/>
     * httpResponseHandler   接口回调
     */
    public void request(AsyncHttpResponseHandler httpResponseHandler) {
        // Passing null params sends the request with no query or form parameters.
        UpLoadImageHttpClient.get(this.getCircleAbsoluteUrl(this.relativeUrl), null, httpResponseHandler);
    }

    /**
     * 请求接口
     *
     * @param httpParams          @RequestParams 对象
     * @param httpResponseHandler 接口回调
     */
    public void request(RequestParams httpParams, AsyncHttpResponseHandler httpResponseHandler) {
        UpLoadImageHttpClient.get(this.getCircleAbsoluteUrl(this.relativeUrl), httpParams, httpResponseHandler);
    }

    public void requestByPost(AsyncHttpResponseHandler httpResponseHandler) {
        UpLoadImageHttpClient.post(this.getCircleAbsoluteUrl(this.relativeUrl), null, httpResponseHandler);
    }

    public void requestByPost(RequestParams httpParams, AsyncHttpResponseHandler httpResponseHandler) {
        UpLoadImageHttpClient.post(this.getCircleAbsoluteUrl(this.relativeUrl), httpParams, httpResponseHandler);
        // The URL is built again for logging rather than reusing the one just sent; both come from
        // the same fields, so they match unless another thread changes relativeUrl in between.
        Log.d("tag", "url::" + getCircleAbsoluteUrl(relativeUrl));
        Log.d("tag", "params::" + httpParams);
    }

    protected String getCircleAbsoluteUrl(String relativeUrl) {
        // Called on every request, so the URL always reflects the current relativeUrl.
        return new UrlBuilder(baseUrl, relativeUrl).getFullUrl();
    }

    public String getRelativeUrl() {
        return relativeUrl;
    }

    public void setRelativeUrl(String relativeUrl) {
        this.relativeUrl = relativeUrl;
    }
}
