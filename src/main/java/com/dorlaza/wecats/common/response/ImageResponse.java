/*
 * Result holder for one image download: status fields, size, raw bytes and a decoded bitmap.
 */
package com.dorlaza.wecats.common.response;

import android.graphics.Bitmap;

/**
 * 图片下载的结果: retCode 0 为成功, 否则为 HTTP 状态码或错误码
 */
public class ImageResponse {
	/**
	 * A long, so lengths beyond the int range fit.
	 */
	private long size;
	private int retCode;
	private String retDesc;
	private byte[] data;
	/**
	 * Set and read directly, since it has no getter or setter.
	 */
	public Bitmap image;

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public String getRetDesc() {
		return retDesc;
	}

	public void setRetDesc(String retDesc) {
		this.retDesc = retDesc;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
