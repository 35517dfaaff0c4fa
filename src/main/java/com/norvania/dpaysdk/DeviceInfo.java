/*
 * Lazily created singleton that reads device identifiers and the default Locale's country and
 * language once, on the first getInstance call. Later Locale changes are not reflected.
 */
package com.norvania.dpaysdk;

import android.content.Context;

import com.norvania.dpaysdk.api.DeviceUtils;
import com.norvania.dpaysdk.utils.NetworkUtils;

import java.util.Locale;

public final class DeviceInfo {
	private static DeviceInfo instance;
	private String deviceId;
	private String deviceSerial;
	private String countryCode;
	private String languageCode;
	
	private DeviceInfo() {
		loadInfo();
	}
	
	public static synchronized DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}

		return instance;
	}

	private void loadInfo() {
		Context context = DPayManager.getApplicationContext();

		// deviceSerial holds what DeviceUtils.getImsi returns, while deviceId holds the getImei
		// result.
		deviceId = DeviceUtils.getImei(context);
		deviceSerial = DeviceUtils.getImsi(context);
		countryCode = Locale.getDefault().getCountry();
		languageCode = Locale.getDefault().getLanguage();
	}
	
	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	/**
	 * The current network type, re-read on every call.
	 */
	public int getNetworkType() {
		return NetworkUtils.getNetworkType(DPayManager.getApplicationContext());
	}
}
