package com.norvania.dpaysdk.utils.threadpool;

/**
 * Told when a queued job is handed to a released worker.
 */
public interface TaskListener {
	void onTaskAssigned(TaskThread thread);
}
