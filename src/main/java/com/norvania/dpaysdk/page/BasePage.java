package com.norvania.dpaysdk.page;

import android.os.Handler;
import android.os.Looper;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.api.response.ApiResponse;
import com.norvania.dpaysdk.listener.DPayListener;
import com.norvania.dpaysdk.utils.threadpool.ThreadPool;
import com.norvania.dpaysdk.utils.threadpool.TaskRunnable;

/**
 * The task runner: execute runs the listener's doInBackground on the ThreadPool and hands the
 * result to its onPostExecute on the main thread, unless the runner was cancelled meanwhile.
 */
public class BasePage {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final PageListener listener;
	private volatile int runCount;
	private volatile int firstLiveRun;
	private volatile boolean canceled;

	public BasePage(PageListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts a request page with no task id and no parameters.
	 */
	public void load() {
		execute(null, false);
	}

	/**
	 * With cancelPrevious, a run still in progress never delivers its result.
	 */
	public void execute(final String taskId, boolean cancelPrevious, Object... params) {
		if (cancelPrevious) {
			firstLiveRun = runCount + 1;
		}
		canceled = false;
		final int run = ++runCount;
		ThreadPool.getInstance().execute(taskId, new TaskRunnable() {
			@Override
			public void run(Object... args) {
				final Object result = listener.doInBackground(args);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!canceled && run >= firstLiveRun) {
							listener.onPostExecute(taskId, result);
						}
					}
				});
			}
		}, params);
	}

	public void cancel() {
		canceled = true;
	}

	public interface PageListener {
		Object doInBackground(Object... params);

		void onPostExecute(String taskId, Object result);
	}

	/**
	 * A request page's task: the SDK listener hears the result unless it is null or cancelled. It
	 * hears it once the task's own onPostExecute has returned, so after the task stored it.
	 */
	public static abstract class ListenerTask<T extends DPayListener> implements PageListener {
		protected T listener;

		@Override
		public void onPostExecute(String taskId, final Object result) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null && !listener.isCanceled()) {
						onResult(result == null ? DPayResultCode.NET_ERROR
								: DPayResultCode.from(((ApiResponse) result).getResultCode()), result);
					}
				}
			});
		}

		public abstract void onResult(DPayResultCode resultCode, Object result);
	}
}
