package com.norvania.dpaysdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norvania.dpaysdk.DPayManager;

/**
 * Short toasts from any thread: posted to the main looper with the application context.
 */
public class ToastUtils {

	public static void show(final String text) {
		final Context context = DPayManager.getApplicationContext();
		if (context == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
