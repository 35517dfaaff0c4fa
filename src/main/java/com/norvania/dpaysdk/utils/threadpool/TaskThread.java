package com.norvania.dpaysdk.utils.threadpool;

/**
 * A reusable worker: it waits for a job, runs it, then reports to its release callback, which
 * either hands it the next waiting job or clears its job.
 */
public class TaskThread extends Thread {
	private final ThreadReleaseCallback releaseCallback;
	private TaskRunnable task;
	private Object[] params;
	private int pendingCount;
	private boolean running = true;
	private long lastActiveTime = System.currentTimeMillis();

	public TaskThread(ThreadReleaseCallback releaseCallback) {
		this.releaseCallback = releaseCallback;
	}

	/**
	 * A null task leaves the worker idle.
	 */
	public synchronized void setTask(TaskRunnable task, Object... params) {
		this.task = task;
		this.params = params;
		pendingCount = task != null ? 1 : 0;
		notifyAll();
	}

	public synchronized TaskRunnable getCurrentTask() {
		return task;
	}

	public synchronized int getPendingCount() {
		return pendingCount;
	}

	public synchronized long getLastActiveTime() {
		return lastActiveTime;
	}

	public synchronized void shutdown() {
		running = false;
		notifyAll();
	}

	@Override
	public void run() {
		for (;;) {
			TaskRunnable runnable;
			Object[] args;
			synchronized (this) {
				while (running && task == null) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (!running) {
					return;
				}
				runnable = task;
				args = params;
				pendingCount = 0;
			}
			try {
				runnable.run(args);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			synchronized (this) {
				lastActiveTime = System.currentTimeMillis();
			}
			releaseCallback.releaseThread(this, 0);
		}
	}
}
