/*
 * Stand-in for the AIR runtime's FREContext (com.adobe.fre), which the runtime supplies on a
 * device: only what this project calls. The host (the example, the tests) sets the activity the
 * context returns and the listener that receives status events; with no listener, events are dropped.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {
	public interface StatusEventListener {
		void onStatusEvent(String code, String level);
	}

	private Activity activity;
	private StatusEventListener statusEventListener;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setStatusEventListener(StatusEventListener listener) {
		statusEventListener = listener;
	}

	public void dispatchStatusEventAsync(String code, String level) {
		StatusEventListener listener = statusEventListener;
		if (listener != null) {
			listener.onStatusEvent(code, level);
		}
	}
}
