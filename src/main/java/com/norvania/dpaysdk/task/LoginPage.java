package com.norvania.dpaysdk.task;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.api.ApiFacade;
import com.norvania.dpaysdk.api.ResultCode;
import com.norvania.dpaysdk.api.ServerApi;
import com.norvania.dpaysdk.api.response.AccountResponse;
import com.norvania.dpaysdk.api.response.AppConfigResponse;
import com.norvania.dpaysdk.api.response.LoginResponse;
import com.norvania.dpaysdk.listener.DPayLoginListener;
import com.norvania.dpaysdk.page.BasePage;

/**
 * Page for the quick login with the saved name and password. On success the user is filled in as
 * the login screen does, and the account detail is loaded so purchases have the app detail.
 */
public class LoginPage extends BasePage {

	private LoginPage(PageListener listener) {
		super(listener);
	}

	public LoginPage(String userName, String password, DPayLoginListener listener) {
		this(new LoginTask(userName, password, listener));
	}

	static class LoginTask extends ListenerTask<DPayLoginListener> {

		String userName;
		String password;
		AppConfigResponse appConfig;
		AccountResponse account;

		public LoginTask(String userName, String password, DPayLoginListener listener) {
			this.userName = userName == null ? "" : userName;
			this.password = password == null ? "" : password;
			this.listener = listener;
		}

		@Override
		public Object doInBackground(Object... params) {
			LoginResponse response = ServerApi.login(userName, password);
			appConfig = null;
			account = null;
			if (response != null && response.getResultCode() == ResultCode.SUCCESS) {
				appConfig = ApiFacade.getAppConfig();
				account = GetAccountDetailPage.loadAccount(appConfig, response.getId());
			}
			return response;
		}

		@Override
		public void onPostExecute(String taskId, Object result) {
			LoginResponse response = (LoginResponse) result;
			if (response != null && response.getResultCode() == ResultCode.SUCCESS) {
				// The same copy as the login screen's saveLoginResponse; the saved password is
				// left as it is.
				com.norvania.dpaysdk.activities.account.LoginPage.saveUser(userName, response);
				GetAccountDetailPage.apply(response.getId(), appConfig, account);
			}
			super.onPostExecute(taskId, result);
		}

		@Override
		public void onResult(DPayResultCode resultCode, Object result) {
			listener.onLogin(resultCode);
		}
	}
}
