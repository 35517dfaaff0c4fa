/*
 * Runs submitted TaskRunnable jobs on a reusable, lazily grown set of TaskThread workers held in
 * one app-wide instance. execute gives a job to an idle worker or starts a new one. Once maxSize
 * workers exist, it queues the job as a WaitingTask instead. Workers report back through
 * ReleaseHandler when they finish. releaseThread then trims idle workers above coreSize, and
 * either hands the freed worker the oldest queued task (telling every TaskListener) or clears its
 * task. The threads and waitingTasks lists are shared by both paths, which hold the pool's lock.
 */
package com.norvania.dpaysdk.utils.threadpool;

import android.util.Log;

import java.util.ConcurrentModificationException;
import java.util.LinkedList;

/**
 * 线程池管理类
 */
public class ThreadPool {
	/**
	 * Created on first use by getInstance, which is synchronized so two callers cannot create
	 * separate pools.
	 */
	private static ThreadPool instance;

	/** 核心线程数目，线程数超过该值时回收闲置线程 */
	private int coreSize = 3;

	/** 闲置线程回收超时时间（毫秒） */
	private int idleTimeout = 3 * 1000;

	/** 线程池中允许的最大线程数目 */
	private int maxSize = 99999;

	/** 是否启用排队，true:线程释放后从等待队列中取任务继续执行 */
	private boolean queueEnabled = true;

	/** 线程释放接口实现类 */
	private ReleaseHandler releaseCallback = new ReleaseHandler();

	/**
	 * Every worker created by execute, busy or idle, until releaseThread removes it.
	 */
	private LinkedList<TaskThread> threads = new LinkedList<TaskThread>();
	/**
	 * FIFO queue: execute appends at the end and releaseThread takes index 0.
	 */
	private LinkedList<WaitingTask> waitingTasks = new LinkedList<WaitingTask>();
	private LinkedList<TaskListener> listeners = new LinkedList<TaskListener>();

	/**
	 * 构造函数私有，保持APP中线程池类只有一个实例
	 */
	private ThreadPool() {
	}

	/**
	 * 获取实例
	 * 
	 * @return ThreadPool
	 */
	public static synchronized ThreadPool getInstance() {
		if (instance == null) {
			instance = new ThreadPool();
		}
		return instance;
	}

	/**
	 * 添加线程任务监听器，等待任务被分配到线程时通知
	 */
	public void addListener(TaskListener listener) {
		// indexOf compares with equals, so registering the same listener twice keeps one entry;
		// null is ignored.
		if (listener != null && listeners.indexOf(listener) == -1) {
			listeners.add(listener);
		}
	}

	/**
	 * Linear scan by taskId equality; returns null for a null id or no match. Queued ids are never
	 * null, because execute substitutes the task's hash code.
	 */
	public WaitingTask findWaitingTask(String taskId) {
		if (taskId != null) {
			for (WaitingTask task : waitingTasks) {
				if (task.taskId.equals(taskId)) {
					return task;
				}
			}
		}
		return null;
	}

	/**
	 * 执行任务：有空闲线程则复用，否则新建线程；线程数达到上限时放入等待队列并返回null
	 */
	public synchronized TaskThread execute(String taskId,
			TaskRunnable taskRunnable, Object... params) {
		TaskThread taskThread = null;
		if (taskRunnable == null) {
			throw new IllegalArgumentException("任务不能为null");
		}

		try {
			Thread.sleep(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// With maxSize at 99999, this branch is nearly always taken; a job is queued only when
		// that many workers already exist.
		if (threads.size() < maxSize) {
			taskThread = this.findIdleThread();
			if (taskThread == null) {
				taskThread = new TaskThread(releaseCallback);

				threads.add(taskThread);
				taskThread.setName((taskId == null ? String.valueOf(taskThread
						.hashCode()) : taskId));
				taskThread.setTask(taskRunnable, params);
				// Only a newly created worker is started; a reused worker is already running and
				// just receives the new task.
				taskThread.start();
			} else {
				taskThread.setName((taskId == null ? String.valueOf(taskThread
						.hashCode()) : taskId));
				taskThread.setTask(taskRunnable, params);
			}
		} else {
			// In this path, execute returns null, and the job waits until some worker is released.
			WaitingTask waitingTask = new WaitingTask(taskRunnable, params);
			waitingTask.taskId = (taskId == null ? String.valueOf(waitingTask
					.hashCode()) : taskId);
			waitingTasks.add(waitingTask);
		}
		return taskThread;
	}

	/**
	 * 寻找空闲线程
	 * 
	 * @return TaskThread
	 */
	private TaskThread findIdleThread() {
		for (TaskThread thread : threads) {
			// A worker counts as idle only with no current task and nothing pending.
			if (thread.getCurrentTask() == null && thread.getPendingCount() == 0) {
				return thread;
			}
		}
		return null;
	}

	/**
	 * 任务执行后释放线程，使该线程处于可执行状态
	 * 
	 * @param releaseThread
	 *            要释放的线程
	 * @param status
	 *            线程的释放状态 11:移除释放，该线程被移除线程池
	 */
	private void releaseThread(TaskThread releaseThread, int status) {
		synchronized (this) {
			// Status 11 takes the worker out of the pool; any other status keeps it listed.
			if (status == 11) {
				threads.remove(releaseThread);
			}

			// 当线程数目超过了核心数目时，每释放一个线程则进行回收多余的闲置线程处理
			if (threads.size() > coreSize) {
				TaskThread thread;
				// Walks from newest to oldest but stops before index 0, so the first worker is
				// never trimmed here. Example: coreSize 3 and five workers all idle past the
				// timeout; indices 4 and 3 are removed, and the loop breaks at three workers.
				for (int i = threads.size() - 1; i > 0; i--) {
					thread = threads.get(i);
					// Idle time is measured from getLastActiveTime; a worker idle for 3000 ms or
					// less is kept.
					if (thread.getPendingCount() == 0 && isIdleTimeout(thread)) {
						thread.shutdown();
						try {
							threads.remove(thread);
						} catch (ConcurrentModificationException ex) {
							Log.e(getClass().getName(), ex.getMessage());
						}
					}
					if (threads.size() <= coreSize)
						break;
				}
			}

			// The freed worker takes over the oldest waiting task and is renamed to that task's
			// id; listeners are told only in this case.
			if (waitingTasks.size() > 0 && queueEnabled) {
				WaitingTask task = waitingTasks.remove(0);
				releaseThread.setName(task.taskId);
				releaseThread.setTask(task.runnable, task.params);
				for (TaskListener listener : listeners) {
					listener.onTaskAssigned(releaseThread);
				}
			} else {
				releaseThread.setTask(null);
			}

		}
	}

	private boolean isIdleTimeout(TaskThread thread) {
		// Example: last active at 10000 ms, now 13500 ms, so 3500 > 3000 and the worker counts as
		// timed out.
		return System.currentTimeMillis() - thread.getLastActiveTime() > idleTimeout;
	}

	/**
	 * 线程释放接口实现类
	 */
	private class ReleaseHandler implements ThreadReleaseCallback {

		@Override
		public void releaseThread(TaskThread releaseThread, int status) {
			// Routes TaskThread's release callback to the pool's private releaseThread.
			ThreadPool.this.releaseThread(releaseThread, status);
		}
	}

	/**
	 * A queued job; taskId is filled in by execute, and the runnable and params wait here until a
	 * worker is released.
	 */
	public class WaitingTask {
		public String taskId;
		public TaskRunnable runnable;
		public Object[] params;

		public WaitingTask(TaskRunnable taskRunnable, Object[] params) {
			this.runnable = taskRunnable;
			this.params = params;
		}
	}
}
