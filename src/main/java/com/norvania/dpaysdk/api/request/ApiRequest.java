package com.norvania.dpaysdk.api.request;

import com.norvania.dpaysdk.DPayConfig;
import com.norvania.dpaysdk.api.DeviceUtils;
import com.norvania.dpaysdk.crypto.RsaHelper;
import com.norvania.dpaysdk.crypto.SessionCipher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One action: subclasses put their parameters, getBody() form-encodes them (UTF-8, k=v&k=v) and
 * encrypts them by encryptMode: 0 plain, 1 the session key, 2 the request's own key, which goes
 * RSA-encrypted in encryptKey. The body is encrypted on every call, so a request sent again after
 * a key exchange uses the new keys.
 */
public abstract class ApiRequest {
	public short protocolVersion = 1;
	public short actionId;
	public short serialNumber = DeviceUtils.randomShort();
	public byte encryptMode = 1;
	public byte[] encryptKey = new byte[0];

	/** Mode 2 only: the own key (24 characters) and IV (8, or null to send the key alone and use the session IV). */
	protected String ownKey;
	protected String ownIv;

	private final StringBuilder params = new StringBuilder();

	protected ApiRequest(int actionId) {
		this.actionId = (short) actionId;
	}

	/**
	 * Switches to mode 2 with a fresh own key, and a fresh own IV when withIv is set.
	 */
	protected void useOwnKey(boolean withIv) {
		encryptMode = 2;
		ownKey = DeviceUtils.randomAlphaNum(24);
		ownIv = withIv ? DeviceUtils.randomAlphaNum(8) : null;
	}

	protected void put(String key, Object value) {
		try {
			if (params.length() > 0) {
				params.append('&');
			}
			params.append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public byte[] getBody() {
		byte[] plain;
		try {
			plain = params.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		if (encryptMode == 0) {
			return plain;
		}
		if (encryptMode == 1) {
			return SessionCipher.encrypt(plain);
		}
		String sent = ownIv == null ? ownKey : ownKey + ownIv;
		encryptKey = RsaHelper.encrypt(sent.getBytes(), DPayConfig.getInstance().getPublicKey(), "10001");
		return SessionCipher.encrypt(plain, ownKey.getBytes(), ownIv == null ? null : ownIv.getBytes());
	}
}
