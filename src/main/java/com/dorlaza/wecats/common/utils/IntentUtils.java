/*
 * Holds shared intent action names and the update notification id. initAction rebuilds both action
 * strings from a package name, so any code that reads them before that call sees the defaults.
 */
package com.dorlaza.wecats.common.utils;

/**
 * Intent常量
 */
public class IntentUtils {
	public static String INTENT_ACTION_LOGGED_IN = "com.dorlaza.wecats_.intent.action.LOGGED_IN";
	public static String INTENT_ACTION_LOGGED_OUT = "com.dorlaza.wecats_.intent.action.LOGGED_OUT";
	public static int NOTIFICATION_ID_UPDATE = 10;

	public static void initAction(String packageName) {
		INTENT_ACTION_LOGGED_IN = packageName + ".intent.action.LOGGED_IN";
		INTENT_ACTION_LOGGED_OUT = packageName + ".intent.action.LOGGED_OUT";
	}

}
