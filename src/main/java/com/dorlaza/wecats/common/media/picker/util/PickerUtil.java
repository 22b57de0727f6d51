/*
 * Formats a byte count as a short size string in 1024-based units. It gives bytes below 1024,
 * whole K below 1 MiB, one-decimal M below 1 GiB, and two-decimal GB above that. Fractional units
 * are rounded half up with BigDecimal.
 */
package com.dorlaza.wecats.common.media.picker.util;

import java.math.BigDecimal;

public class PickerUtil {
	public static String getFileSizeString(long size) {
		String sizeAsString = "0B";
		// Zero and negative sizes both come out as "0B".
		if (size <= 0) {
			sizeAsString = "0B";
		} else if (size < 1024) {
			// xB
			sizeAsString = size + "B";
		} else if (size >= 1024 && size < (1024 * 1024)) {
			// xK
			double dout = size * 1.0 / 1024;
			// Scale 0 rounds to a whole number, e.g. 1536 bytes is 1.5, which rounds up and prints
			// "2K".
			BigDecimal bd = new BigDecimal(dout).setScale(0,
					BigDecimal.ROUND_HALF_UP);
			sizeAsString = bd.intValue() + "K";
		} else if (size >= (1024 * 1024) && size < (1024 * 1024 * 1024)) {
			// x.xM
			double dout = size * 1.0 / (1024 * 1024);
			BigDecimal bd = new BigDecimal(dout).setScale(1,
					BigDecimal.ROUND_HALF_UP);
			// doubleValue drops trailing zeros, so exactly 1 MiB prints "1.0M" rather than
			// "1.00M".
			sizeAsString = bd.doubleValue() + "M";
		} else {
			// x.xxGB
			double dout = size * 1.0 / (1024 * 1024 * 1024);
			BigDecimal bd = new BigDecimal(dout).setScale(2,
					BigDecimal.ROUND_HALF_UP);
			// 1.25 GiB prints "1.25GB", but 2 GiB prints "2.0GB" because doubleValue keeps one
			// zero.
			sizeAsString = bd.doubleValue() + "GB";
		}
		return sizeAsString;
	}
}
