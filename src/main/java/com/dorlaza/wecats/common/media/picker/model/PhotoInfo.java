/*
 * Serializable path of one picked image file, so a list of them can travel in an Intent extra.
 */
package com.dorlaza.wecats.common.media.picker.model;

import java.io.Serializable;

/**
 * 选中的一张图片 (本地文件)
 */
public class PhotoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String absolutePath;

	public PhotoInfo(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}
}
