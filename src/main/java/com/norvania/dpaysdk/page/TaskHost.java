package com.norvania.dpaysdk.page;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norvania.dpaysdk.api.ResultCode;
import com.norvania.dpaysdk.api.response.ApiResponse;
import com.norvania.dpaysdk.resource.ResourceHelper;

/**
 * A page shown by a PageActivity: its content and footer views, its title, its arguments, and the
 * tasks it registers so that they stop with the activity.
 */
public abstract class TaskHost {
	private final PageActivity activity;
	private Bundle arguments;
	protected View contentView;

	public TaskHost(PageActivity activity) {
		this.activity = activity;
	}

	public PageActivity getActivity() {
		return activity;
	}

	public PageManager getPageManager() {
		return activity.getPageManager();
	}

	public Bundle getArguments() {
		return arguments;
	}

	public void setArguments(Bundle arguments) {
		this.arguments = arguments;
	}

	public void onPageCreate(Bundle savedInstanceState) {
	}

	public View createContentView(LayoutInflater inflater, ViewGroup parent) {
		return null;
	}

	public View createFooterView(LayoutInflater inflater, ViewGroup parent) {
		return null;
	}

	/**
	 * The content view is created once, the first time the page is shown.
	 */
	View getContentView(LayoutInflater inflater, ViewGroup parent) {
		if (contentView == null) {
			contentView = createContentView(inflater, parent);
		}
		return contentView;
	}

	public String getTitle() {
		return "";
	}

	/**
	 * Called each time the page comes to the top.
	 */
	public void onEnter() {
	}

	public void onConfigurationChanged(Configuration newConfig, LayoutInflater inflater, ViewGroup parent) {
	}

	protected void registerTask(BasePage task) {
		getPageManager().addLoader(task);
	}

	public void showToastRes(String resName) {
		showToast(ResourceHelper.getString(resName));
	}

	public void showToast(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}

	public void closePage() {
		getPageManager().closePage(this);
	}

	public void finishActivity() {
		activity.finish();
	}

	/**
	 * A page's task. A network failure is shown here once for every page, and the page's callback
	 * is told that the error was dealt with.
	 */
	public abstract class PageTask implements BasePage.PageListener {
		@Override
		public void onPostExecute(String taskId, Object result) {
			boolean isErrorDealt = result == null
					|| ((ApiResponse) result).getResultCode() == ResultCode.NET_ERROR;
			if (isErrorDealt) {
				showToastRes("dpay_net_error");
			}
			onTaskComplete(taskId, result, isErrorDealt);
		}

		public abstract void onTaskComplete(String taskId, Object result, boolean isErrorDealt);
	}
}
