package com.norvania.dpaysdk.ui.helper;

import android.app.Activity;

/**
 * Activity help bound to one SDK activity.
 */
public class ActivityHelper {
	private final Activity activity;

	public ActivityHelper(Activity activity) {
		this.activity = activity;
	}
}
