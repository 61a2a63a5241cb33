package com.jaltatra.ccy.core.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES text cipher shared by the app and its server: DESede, ECB, PKCS5 padding, UTF-8 text,
 * Base64 (no line breaks) on the wire. ECB keeps it deterministic, as BaseRequest encrypts the
 * same text twice (once for the sign, once for the field).
 */
public class DES {

	public static String encryptDES(String plain, String key24) {
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE, key24).doFinal(plain.getBytes("UTF-8"));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, including a bad key or null input, gives null instead of an exception.
			return null;
		}
	}

	public static String decryptDES(String cipherText, String key24) {
		try {
			// trim drops whitespace or line breaks around the received text before Base64
			// decoding.
			byte[] in = Base64.decode(cipherText.trim(), Base64.NO_WRAP);
			return new String(cipher(Cipher.DECRYPT_MODE, key24).doFinal(in), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String key24) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// DESedeKeySpec uses the first 24 bytes of the key's UTF-8 form and fails if there are
		// fewer.
		c.init(mode, factory.generateSecret(new DESedeKeySpec(key24.getBytes("UTF-8"))));
		return c;
	}
}
