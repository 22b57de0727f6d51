/*
 * Appends text to a log file only when the app config reports testing mode; otherwise each call
 * returns at once.
 */
package com.dorlaza.wecats.common.utils;

import android.util.Log;

import com.dorlaza.wecats.common.bean.Constants;
import com.dorlaza.wecats.common.context.AppContext;

import java.io.FileWriter;
import java.io.IOException;

/**
 * 测试模式下把日志追加到 Constants.LOG_FILE
 */
public class LogSD {
	private static LogSD instance = new LogSD();

	public static LogSD getInstance() {
		return instance;
	}

	public synchronized void Log(String text) {
		if (!AppContext.getInstance().getAppConfig().isTesting()) {
			return;
		}
		try {
			// Opens in append mode and adds no newline, so callers supply their own line endings;
			// write failures are logged, not thrown.
			FileWriter writer = new FileWriter(Constants.LOG_FILE, true);
			writer.write(text);
			writer.close();
		} catch (IOException e) {
			Log.e("LogSD", "failed to write log", e);
		}
	}
}
