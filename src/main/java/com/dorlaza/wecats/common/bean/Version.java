/*
 * Wraps a version string as given; nothing here parses or compares it.
 */
package com.dorlaza.wecats.common.bean;

/**
 * 版本号, 如 "1.2.3"
 */
public class Version {
	private String version;

	public Version(String version) {
		this.version = version;
	}

	public String getString() {
		return version;
	}
}
