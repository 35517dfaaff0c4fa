package com.norvania.dpaysdk.utils.threadpool;

/**
 * A job that a TaskThread runs with the parameters it was given to ThreadPool.execute with.
 */
public interface TaskRunnable {
	void run(Object... params);
}
