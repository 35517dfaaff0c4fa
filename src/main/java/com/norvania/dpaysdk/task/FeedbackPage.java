/*
 * Sends a feedback text and a contact for a user and reports only the result code. The public
 * constructor packs the arguments into a task, which BasePage takes as its page listener;
 * doInBackground makes the submit call and onResult forwards the code.
 */
package com.norvania.dpaysdk.task;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.api.ApiFacade;
import com.norvania.dpaysdk.listener.DPayFeedbackListener;
import com.norvania.dpaysdk.page.BasePage;

/**
 * Page for sending a feedback text and a contact from the given user.
 */
public class FeedbackPage extends BasePage {

	private FeedbackPage(PageListener listener) {
		super(listener);
	}

	public FeedbackPage(int userId, String content, String contact, DPayFeedbackListener listener) {
		this(new FeedbackTask(userId, content, contact, listener));
	}

	static class FeedbackTask extends ListenerTask<DPayFeedbackListener> {

		int userId;
		String content;
		String contact;

		public FeedbackTask(int userId, String content, String contact, DPayFeedbackListener listener) {
			this.userId = userId;
			this.content = content;
			this.contact = contact;
			this.listener = listener;
		}

		@Override
		public Object doInBackground(Object... params) {
			return ApiFacade.submitFeedback(userId, content, contact);
		}

		@Override
		public void onResult(DPayResultCode resultCode, Object result) {
			// The response itself is not passed on, so the code alone tells whether the feedback
			// was taken.
			listener.onFeedback(resultCode);
		}
	}
}
