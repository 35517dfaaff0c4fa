package com.norvania.dpaysdk.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DESede/CBC/PKCS5Padding with the session key (24 bytes) and IV (8 bytes) that DPayConfig
 * generates, or with a key given per call. Failures throw IllegalStateException.
 */
public class SessionCipher {
	private static volatile byte[] key;
	private static volatile byte[] iv;

	public static void setKey(byte[] sessionKey) {
		key = sessionKey;
	}

	public static void setIv(byte[] sessionIv) {
		iv = sessionIv;
	}

	public static byte[] encrypt(byte[] data) {
		return crypt(Cipher.ENCRYPT_MODE, data, key, iv);
	}

	public static byte[] decrypt(byte[] data) {
		return crypt(Cipher.DECRYPT_MODE, data, key, iv);
	}

	/**
	 * A null ownIv means the session IV.
	 */
	public static byte[] encrypt(byte[] data, byte[] ownKey, byte[] ownIv) {
		return crypt(Cipher.ENCRYPT_MODE, data, ownKey, ownIv == null ? iv : ownIv);
	}

	public static byte[] decrypt(byte[] data, byte[] ownKey, byte[] ownIv) {
		return crypt(Cipher.DECRYPT_MODE, data, ownKey, ownIv == null ? iv : ownIv);
	}

	private static byte[] crypt(int mode, byte[] data, byte[] k, byte[] v) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(k, "DESede"), new IvParameterSpec(v));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
