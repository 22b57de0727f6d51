/*
 * Keeps a base URL, a path and key/value pairs in insertion order; getFullUrl joins the first two,
 * and getData form-encodes the pairs in the charset the caller names.
 */
package com.dorlaza.wecats.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求地址与参数: 服务器地址与路径之间恰好一个 '/'; 参数按表单编码放在 POST 的请求体中,
 * 没有参数时 getData 返回 null (GET 请求).
 */
public class UrlBuilder {
    private final String baseUrl;
    private final String path;
    private final List<String[]> params = new ArrayList<String[]>();

    public UrlBuilder(String baseUrl, String path) {
        this.baseUrl = baseUrl;
        this.path = path;
    }

    /**
     * value 为 null 时按 "" 发送
     */
    public void addParam(String key, String value) {
        params.add(new String[]{key, value == null ? "" : value});
    }

    public String getFullUrl() {
        String base = baseUrl;
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return base + "/" + p;
    }

    public byte[] getData(String encode) {
        if (params.isEmpty()) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (String[] param : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Both key and value are encoded, so with UTF-8 the pair ("a b", "x&y") becomes
                // "a+b=x%26y".
                sb.append(URLEncoder.encode(param[0], encode)).append('=').append(URLEncoder.encode(param[1], encode));
            }
            return sb.toString().getBytes(encode);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name surfaces as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }
}
