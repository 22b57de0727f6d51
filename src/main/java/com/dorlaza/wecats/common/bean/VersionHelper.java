/*
 * Bean filled from the JSON reply by field name. Each string starts empty, so a key absent from
 * the reply leaves an empty string instead of null.
 */
package com.dorlaza.wecats.common.bean;

/**
 * 版本检查的返回 (fmall/api/update/android 的 versionHelper)
 */
public class VersionHelper {
	private String version = "";//最新版本号
	private String downLoadUrl = "";//安装包下载地址
	private String description = "";//更新说明

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
