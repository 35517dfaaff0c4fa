package com.norvania.dpaysdk.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * The page stack of one PageActivity and the tasks its pages registered; the top page is shown.
 */
public class PageManager {
	private final ArrayList<TaskHost> pages = new ArrayList<TaskHost>();
	private final ArrayList<BasePage> loaders = new ArrayList<BasePage>();

	private PageManager() {
	}

	public static PageManager create() {
		return new PageManager();
	}

	public void addPage(TaskHost page) {
		pages.add(page);
		page.onPageCreate(null);
		page.getActivity().showPage(page);
	}

	/**
	 * Brings an open page of that simple class name back to the top, closing the pages above it;
	 * null arguments keep the page's own. Returns false when no such page is open.
	 */
	public boolean switchToPage(String pageName, Bundle arguments) {
		for (int i = pages.size() - 1; i >= 0; i--) {
			TaskHost page = pages.get(i);
			if (page.getClass().getSimpleName().equals(pageName)) {
				while (pages.size() > i + 1) {
					pages.remove(pages.size() - 1);
				}
				if (arguments != null) {
					page.setArguments(arguments);
				}
				page.getActivity().showPage(page);
				return true;
			}
		}
		return false;
	}

	/**
	 * Shows the page below. Closing the last page finishes the activity, unless the same call adds
	 * another page right after, as a page that replaces itself does.
	 */
	public void closePage(TaskHost page) {
		boolean wasTop = page == getCurrentPage();
		pages.remove(page);
		if (pages.isEmpty()) {
			final PageActivity activity = page.getActivity();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (pages.isEmpty()) {
						activity.finish();
					}
				}
			});
		} else if (wasTop) {
			getCurrentPage().getActivity().showPage(getCurrentPage());
		}
	}

	public TaskHost getCurrentPage() {
		return pages.isEmpty() ? null : pages.get(pages.size() - 1);
	}

	public void addLoader(BasePage loader) {
		if (!loaders.contains(loader)) {
			loaders.add(loader);
		}
	}

	/**
	 * Cancels every registered task and forgets the pages.
	 */
	public void clear() {
		for (BasePage loader : loaders) {
			loader.cancel();
		}
		loaders.clear();
		pages.clear();
	}
}
