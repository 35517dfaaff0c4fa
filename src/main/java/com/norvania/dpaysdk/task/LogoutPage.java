package com.norvania.dpaysdk.task;

import com.norvania.dpaysdk.DPayConfig;
import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.api.ResultCode;
import com.norvania.dpaysdk.api.response.ApiResponse;
import com.norvania.dpaysdk.api.response.NetResponse;
import com.norvania.dpaysdk.listener.DPayLogoutListener;
import com.norvania.dpaysdk.listener.DPayOnSDKListener;
import com.norvania.dpaysdk.page.BasePage;

/**
 * Page for logout. Nothing is sent: the user is dropped locally and the token cleared, so the next
 * request makes a new key exchange and with it a server session that has no user.
 */
public class LogoutPage extends BasePage {

	private LogoutPage(PageListener listener) {
		super(listener);
	}

	public LogoutPage(DPayLogoutListener listener) {
		this(new LogoutTask(listener));
	}

	static class LogoutTask extends ListenerTask<DPayLogoutListener> {

		public LogoutTask(DPayLogoutListener listener) {
			this.listener = listener;
		}

		@Override
		public Object doInBackground(Object... params) {
			return new ApiResponse(new NetResponse(ResultCode.SUCCESS, ""));
		}

		@Override
		public void onPostExecute(String taskId, Object result) {
			DPayConfig.getInstance().resetUser();
			DPayConfig.getInstance().setTokenId(null);
			// From the end, as the login screen notifies onUserLogin.
			for (int i = DPayManager.listeners.size() - 1; i >= 0; i--) {
				DPayOnSDKListener l = DPayManager.listeners.get(i);
				if (l != null) l.onUserLogout();
			}
			super.onPostExecute(taskId, result);
		}

		@Override
		public void onResult(DPayResultCode resultCode, Object result) {
			listener.onLogout(resultCode);
		}
	}
}
