package com.norvania.dpaysdk.listener;

/**
 * Base of every SDK result listener. A cancelled listener hears nothing more; the flag is volatile
 * because it is set from the caller's thread and read where results are delivered.
 */
public abstract class DPayListener {
	private volatile boolean canceled = false;

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
