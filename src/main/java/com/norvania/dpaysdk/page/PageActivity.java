package com.norvania.dpaysdk.page;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvania.dpaysdk.activities.DPayBase;
import com.norvania.dpaysdk.resource.ResourceHelper;

/**
 * Base of the SDK's page activities: shows the top page of pageContainer with its title and
 * footer; back closes the top page.
 */
public abstract class PageActivity extends DPayBase {
	protected PageManager pageContainer;
	private TextView titleView;
	private ViewGroup contentFrame;
	private ViewGroup footerFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getLayoutId("dpay_page_activity"));
		titleView = (TextView) findViewById(ResourceHelper.getViewId("dpay_page_title"));
		contentFrame = (ViewGroup) findViewById(ResourceHelper.getViewId("dpay_page_content"));
		footerFrame = (ViewGroup) findViewById(ResourceHelper.getViewId("dpay_page_footer"));
		pageContainer = getPageManager();
	}

	void showPage(TaskHost page) {
		contentFrame.removeAllViews();
		View content = page.getContentView(getLayoutInflater(), contentFrame);
		if (content != null) {
			detach(content);
			contentFrame.addView(content);
		}
		refreshViews();
		page.onEnter();
	}

	/**
	 * Shows the top page's title and footer again.
	 */
	public void refreshViews() {
		TaskHost page = pageContainer.getCurrentPage();
		if (page == null) {
			return;
		}
		titleView.setText(page.getTitle());
		footerFrame.removeAllViews();
		View footer = page.createFooterView(getLayoutInflater(), footerFrame);
		if (footer != null) {
			detach(footer);
			footerFrame.addView(footer);
		}
	}

	private static void detach(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/**
	 * Back in front after another activity: the top page is entered again, as its state may have
	 * changed meanwhile.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		TaskHost page = pageContainer.getCurrentPage();
		if (page != null) {
			page.onEnter();
		}
	}

	@Override
	public void onBackPressed() {
		TaskHost page = pageContainer.getCurrentPage();
		if (page != null) {
			page.closePage();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		TaskHost page = pageContainer.getCurrentPage();
		if (page != null) {
			page.onConfigurationChanged(newConfig, getLayoutInflater(), contentFrame);
		}
	}
}
