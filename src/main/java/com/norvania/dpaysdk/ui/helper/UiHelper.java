package com.norvania.dpaysdk.ui.helper;

import android.app.Activity;

/**
 * UI help bound to one SDK activity; release drops the activity when it is destroyed.
 */
public class UiHelper {
	private Activity activity;

	public UiHelper(Activity activity) {
		this.activity = activity;
	}

	public void release() {
		activity = null;
	}
}
