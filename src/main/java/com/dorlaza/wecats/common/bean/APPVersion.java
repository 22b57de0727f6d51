/*
 * Holds a major Version, a minor Version and an int. All three start unset (null, null, 0) until
 * their setters run.
 */
package com.dorlaza.wecats.common.bean;

public class APPVersion {

	private Version ver;
	private Version minorVer;
	private int inVer;

	public Version getVer() {
		return ver;
	}

	public void setVer(Version ver) {
		this.ver = ver;
	}

	public Version getMinorVer() {
		return minorVer;
	}

	public void setMinorVer(Version minorVer) {
		this.minorVer = minorVer;
	}

	public int getInVer() {
		return inVer;
	}

	public void setInVer(int inVer) {
		this.inVer = inVer;
	}

	
}
