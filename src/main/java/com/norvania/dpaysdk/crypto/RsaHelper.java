package com.norvania.dpaysdk.crypto;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * RSA public-key encryption with PKCS#1 v1.5 type-2 padding, done with BigInteger so no provider
 * is needed.
 */
public class RsaHelper {
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * The result is always as long as the modulus in bytes (64 for a 512-bit key). Data longer than
	 * that length less 11 throws IllegalArgumentException.
	 */
	public static byte[] encrypt(byte[] data, String modulusHex, String exponentHex) {
		BigInteger modulus = new BigInteger(modulusHex, 16);
		int k = (modulus.bitLength() + 7) / 8;
		if (data.length > k - 11) {
			throw new IllegalArgumentException("data too long for the RSA key");
		}
		// 0x00 0x02, non-zero random padding, 0x00, data
		byte[] block = new byte[k];
		block[1] = 2;
		for (int i = 2; i < k - data.length - 1; i++) {
			block[i] = (byte) (RANDOM.nextInt(255) + 1);
		}
		System.arraycopy(data, 0, block, k - data.length, data.length);

		byte[] c = new BigInteger(1, block).modPow(new BigInteger(exponentHex, 16), modulus).toByteArray();
		byte[] out = new byte[k];
		int n = Math.min(c.length, k);
		System.arraycopy(c, c.length - n, out, k - n, n);
		return out;
	}
}
