package com.norvania.dpaysdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the application's meta-data from the manifest (dpay_app_id, dpay_app_key, dpay_channel).
 */
public class ConfigUtils {

	/**
	 * The value as text (a number written in the manifest comes back as its digits), or null when
	 * it is missing.
	 */
	public static String getValue(Context context, String name) {
		if (context == null) {
			return null;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object value = info.metaData.get(name);
				if (value != null) {
					return String.valueOf(value);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
