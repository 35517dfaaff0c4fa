package com.norvania.dpaysdk.task;

import com.norvania.dpaysdk.DPayConfig;
import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.api.ApiFacade;
import com.norvania.dpaysdk.api.ResultCode;
import com.norvania.dpaysdk.api.response.MessagesResponse;
import com.norvania.dpaysdk.entity.DPayMessage;
import com.norvania.dpaysdk.listener.DPayGetMessageListener;
import com.norvania.dpaysdk.page.BasePage;

import java.util.ArrayList;

/**
 * Page for one page of the app's messages. The highest id received is kept as the last message
 * id, which the next messages request sends.
 */
public class GetMessagePage extends BasePage {

	private GetMessagePage(PageListener listener) {
		super(listener);
	}

	public GetMessagePage(int page, int itemCountPerPage, DPayGetMessageListener listener) {
		this(new GetMessageTask(page, itemCountPerPage, listener));
	}

	static class GetMessageTask extends ListenerTask<DPayGetMessageListener> {

		int page;
		int itemCountPerPage;

		public GetMessageTask(int page, int itemCountPerPage, DPayGetMessageListener listener) {
			this.page = page;
			this.itemCountPerPage = itemCountPerPage;
			this.listener = listener;
		}

		@Override
		public Object doInBackground(Object... params) {
			return ApiFacade.getMessages(page, itemCountPerPage);
		}

		@Override
		public void onPostExecute(String taskId, Object result) {
			MessagesResponse response = (MessagesResponse) result;
			if (response != null && response.getResultCode() == ResultCode.SUCCESS && response.getMessages() != null) {
				DPayConfig config = DPayConfig.getInstance();
				int lastId = config.getMessageLastId();
				for (DPayMessage m : response.getMessages()) {
					lastId = Math.max(lastId, m.id);
				}
				// Only a higher id is stored, so an older page read later does not move it back.
				if (lastId > config.getMessageLastId()) {
					config.setMessageLastId(lastId);
				}
			}
			super.onPostExecute(taskId, result);
		}

		@Override
		public void onResult(DPayResultCode resultCode, Object result) {
			MessagesResponse response = (MessagesResponse) result;
			ArrayList<DPayMessage> messages = response == null ? null : response.getMessages();
			listener.onGetMessage(resultCode, messages);
		}
	}
}
