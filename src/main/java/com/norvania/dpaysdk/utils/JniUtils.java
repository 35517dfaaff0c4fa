package com.norvania.dpaysdk.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the saved password. The name is kept from a native library that is not part of this
 * project; this is plain Java: AES with a fixed key, so encrypt and decrypt are a round trip on
 * this device and nothing more.
 */
public class JniUtils {
	private static final byte[] KEY = "dpay.saved.pwd.k".getBytes();

	public static byte[] encrypt(byte[] data) {
		return run(Cipher.ENCRYPT_MODE, data);
	}

	/**
	 * Bytes that were not made by encrypt give an empty array.
	 */
	public static byte[] decrypt(byte[] data) {
		return run(Cipher.DECRYPT_MODE, data);
	}

	private static byte[] run(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(KEY, "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			return new byte[0];
		}
	}
}
