/*
 * Hashes a string's UTF-8 bytes, a byte array or a file's contents with MessageDigest MD5, and
 * returns the digest as hex text from HexDump.toHex. The string and byte forms rethrow errors as
 * RuntimeException, while the file form prints the error and returns null.
 */
package com.dorlaza.wecats.common.utils.string;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class MD5 {
	
	/**
	 * 获取固定字符串的32位MD5摘要
	 * 
	 * @param str 固定字符串
	 * @return 返回32位MD5摘要，如果传入字符串为空，则返回NULL
	 */
	public static String getStringMD5(String str) {
		String md5 = null;
		// Blank input such as "   " returns null, but a non-blank string is hashed untrimmed, so "
		// a" and "a" give different digests.
		if (str == null || str.trim().length() < 1) {
			return md5;
		}
		try {
			md5 = getMD5(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		}
		return md5;
	}
	
	public static String getMD5(byte[] content) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return HexDump.toHex(digest.digest(content));
		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		}
	}

	public static String getStreamMD5(String filePath) {
		MessageDigest digest = null;
		BufferedInputStream in = null;
		byte buffer[] = new byte[4096];
		int len;
		String md5 = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new BufferedInputStream(new FileInputStream(filePath));
			// The file is read in 4096-byte chunks, so it is never held in memory at once; a
			// missing file or a read error leaves md5 null.
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
			in.close();
			md5 = HexDump.toHex(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return md5;
	}

}
