package com.norvania.dpaysdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's name and currency, as the server's app config gives them and as they are stored in
 * the preferences (JSON keys app_name, currency_type, currency_name, currency_unit).
 */
public class DPayAppDetail {
	private String appName;
	private int currencyType;
	private String currencyName = "";
	private String currencyUnit = "";

	public DPayAppDetail() {
	}

	/**
	 * Null, empty or unreadable text gives an empty detail.
	 */
	public DPayAppDetail(String json) {
		if (json == null || json.length() == 0) {
			return;
		}
		try {
			JSONObject o = new JSONObject(json);
			appName = o.optString("app_name", null);
			currencyType = o.optInt("currency_type");
			currencyName = o.optString("currency_name");
			currencyUnit = o.optString("currency_unit");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The same JSON whatever forStorage says.
	 */
	public String toJsonString(boolean forStorage) {
		JSONObject o = new JSONObject();
		try {
			o.put("app_name", appName);
			o.put("currency_type", currencyType);
			o.put("currency_name", currencyName);
			o.put("currency_unit", currencyUnit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	public String getAppName() {
		return appName;
	}

	public int getCurrencyType() {
		return currencyType;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	public String getCurrencyUnit() {
		return currencyUnit;
	}
}
