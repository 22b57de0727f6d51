/*
 * Turns bytes into lower-case hex text through a digit table.
 */
package com.dorlaza.wecats.common.utils.string;

public class HexDump {
	private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	/**
	 * Lower-case hex, two digits a byte.
	 */
	public static String toHex(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// The mask drops sign extension: byte 0xff shifts to -1, masks to 15, and prints as
			// "ff".
			out[i * 2] = HEX_DIGITS[(data[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX_DIGITS[data[i] & 0x0f];
		}
		return new String(out);
	}
}
