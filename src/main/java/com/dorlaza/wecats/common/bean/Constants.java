package com.dorlaza.wecats.common.bean;

import android.os.Environment;

/**
 * Definition of any constants of application
 */
public class Constants {
	/**
	 * 	网络相关常量
	 */
	public final static String DEFAULT_LOTTERY_URL = "203.0.113.10/";

    /**
     * Log相关
     */
    public static final String LOG_FILE = Environment.getExternalStorageDirectory().toString()+"/wecats.log";

    /**
     * 文件名相关
     */
    public static final String MEDIA_CONFIG_FILE = "/assets/config.properties";
}
