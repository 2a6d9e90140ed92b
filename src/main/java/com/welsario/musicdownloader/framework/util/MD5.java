/*
 * Hashes a string with MD5 and returns the digest as lowercase hex.
 */
package com.welsario.musicdownloader.framework.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5utils
 */

public class MD5 {
	public static String md5(String str) {
		// Null or empty input returns an empty string without hashing.
		if (TextUtils.isEmpty(str)) return "";
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, UTF-8 on Android.
			byte[] bytes = md5.digest(str.getBytes());
			String result = "";
			for (byte b : bytes) {
				// Masking with 0xff avoids sign extension, and a single digit is zero-padded, e.g.
				// 0x0a becomes "0a", giving 32 characters in total.
				String temp = Integer.toHexString(b & 0xff);
				if (temp.length() == 1) {
					temp = "0" + temp;
				}
				result += temp;
			}
			return result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
}
