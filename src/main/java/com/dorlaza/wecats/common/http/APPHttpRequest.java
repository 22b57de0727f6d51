package com.dorlaza.wecats.common.http;

import java.util.HashMap;

/**
 * One HTTP request for HttpEngine: data null means GET, otherwise data is the form POST body.
 */
public class APPHttpRequest {
	private String url;
	/**
	 * Stored by reference, so changes to the array after setData show in the request.
	 */
	private byte[] data;
	private String encode;
	private HashMap<String, String> appendHeader;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getEncode() {
		return encode;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	/**
	 * Headers to add to this request; null when there are none.
	 */
	public HashMap<String, String> getAppendHeader() {
		return appendHeader;
	}

}
