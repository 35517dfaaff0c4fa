package com.norvania.dpaysdk.utils.threadpool;

/**
 * How a worker reports that it has finished its job; status 11 takes it out of the pool.
 */
public interface ThreadReleaseCallback {
	void releaseThread(TaskThread releaseThread, int status);
}
