package com.jaltatra.ccy.core.util;

import java.security.MessageDigest;

/**
 * MD5 of a text's UTF-8 bytes as 32 lowercase hex characters.
 */
public class Md5Util {

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking prevents sign extension, so each byte gives exactly two digits, e.g. -1
				// gives ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
