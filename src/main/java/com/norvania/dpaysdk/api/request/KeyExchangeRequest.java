package com.norvania.dpaysdk.api.request;

import com.norvania.dpaysdk.DPayConfig;
import com.norvania.dpaysdk.DeviceInfo;

/**
 * Sent plain (mode 0): makes a new session key and IV and sends them RSA-encrypted with the
 * public key DPayConfig holds, with the app and device values. A missing app value is sent empty.
 */
public class KeyExchangeRequest extends ApiRequest {
	public KeyExchangeRequest() {
		super(1);
		encryptMode = 0;
		DPayConfig conf = DPayConfig.getInstance();
		conf.generateSessionKeys();
		String appId = "", appKey = "", channel = "";
		try {
			appId = conf.getAppId();
		} catch (Exception e) {
			// sent empty
		}
		try {
			appKey = conf.getAppKey();
		} catch (Exception e) {
			// sent empty
		}
		try {
			channel = String.valueOf(conf.getChannel());
		} catch (Exception e) {
			// sent empty
		}
		DeviceInfo device = DeviceInfo.getInstance();
		put("app_id", appId);
		put("app_key", appKey);
		put("channel", channel);
		put("device_id", device.getDeviceId());
		put("device_serial", device.getDeviceSerial());
		put("country", device.getCountryCode());
		put("language", device.getLanguageCode());
		put("network", device.getNetworkType());
		put("key", conf.getSessionKey());
		put("iv", conf.getSessionIv());
	}
}
