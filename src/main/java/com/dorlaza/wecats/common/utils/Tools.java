/*
 * Static helpers for dip-to-pixel conversion, reading a stream into bytes, lenient int parsing,
 * stack-trace text and relative-time labels built from string resources.
 */
package com.dorlaza.wecats.common.utils;

import android.content.Context;

import com.dorlaza.wecats.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Tools {

	public static int getPixelByDip(Context context, int dip) {
		// Adding 0.5 before the int cast rounds half up: 3 dip at density 1.5 is 4.5 + 0.5 = 5.0,
		// giving 5 pixels.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Reads the stream to its end and closes it; null for a null stream or when reading fails.
	 */
	public static byte[] inputStreamToBytes(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 0 when the text is not a number.
	 */
	public static int parseInt(String text) {
		try {
			// A null text throws inside the try and gives 0, just like text that is not a number
			// or is outside the int range.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getStackTrace(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * 距今多久: 刚刚 / N分钟前 / N小时前 / N天前, 更早为日期
	 */
	public static String getModifiedTimeText(Context context, Long time) {
		// Age in whole seconds, and time must not be null because it is unboxed here; a future
		// time gives a negative diff and so "just now". For 5400 s (90 minutes) the hour branch
		// shows 5400 / 3600 = 1.
		long diff = (System.currentTimeMillis() - time) / 1000;
		if (diff < 60) {
			return context.getString(R.string.just_now);
		} else if (diff < 60 * 60) {
			return context.getString(R.string.before_minute, diff / 60);
		} else if (diff < 24 * 60 * 60) {
			return context.getString(R.string.before_hour, diff / (60 * 60));
		} else if (diff < 30 * 24 * 60 * 60) {
			return context.getString(R.string.before_day, diff / (24 * 60 * 60));
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}
}
