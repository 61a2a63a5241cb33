/*
 * Generates a random token by hashing a millisecond timestamp plus six random digits, and derives
 * a key string from a token by hashing and slicing it twice.
 */
package com.jaltatra.ccy.core.util;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class TokenUtil {
	public static String randomToken() {

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");// 设置日期格式
		String time = df.format(new Date());
		String RandomSource = "0123456789";
		char[] src = RandomSource.toCharArray();
		// The digits are drawn with SecureRandom after the 17-digit timestamp prefix, so the
		// string is different before hashing even within one millisecond, unless the digits
		// repeat.
		Random ran = new SecureRandom();
		StringBuffer randompart = new StringBuffer(time);
		for (int i = 0; i < 6; i++) {
			randompart.append(src[ran.nextInt(src.length)]);
		}
		return Md5Util.md5(randompart.toString());
	}
	
	public static String tokenDesSecretKey(String token){
		// A null token gives null.
		return	token!=null?createSecretKey(createSecretKey(token)):null;
	}
	// 截取指定字符串生成秘钥
		private static String createSecretKey(String Key) {
			Key = Md5Util.md5(Key);
			// Keeps characters at fixed index ranges, 24 in all, and the second pass hashes that
			// 24-character result again; substring throws if the hash string is shorter than 32
			// characters.
			String SecretKey = Key.substring(1, 4);
			SecretKey += Key.substring(5, 9);
			SecretKey += Key.substring(11, 14);
			SecretKey += Key.substring(15, 20);
			SecretKey += Key.substring(21, 26);
			SecretKey += Key.substring(27, 30);
			SecretKey += Key.substring(31, 32);
			return SecretKey;
		}

}
