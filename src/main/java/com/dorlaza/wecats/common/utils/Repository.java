/*
 * Reads this app's versionName from the PackageManager through the shared AppContext and wraps it
 * in a Version; a NameNotFoundException yields a Version built from an empty string.
 */
package com.dorlaza.wecats.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dorlaza.wecats.common.bean.Version;
import com.dorlaza.wecats.common.context.AppContext;

public class Repository {

	/**
	 * 本应用的版本 (versionName)
	 */
	public static Version GetTVersion() {
		Context context = AppContext.getInstance().getContext();
		try {
			return new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			return new Version("");
		}
	}
}
