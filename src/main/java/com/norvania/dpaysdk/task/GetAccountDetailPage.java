package com.norvania.dpaysdk.task;

import android.os.Handler;
import android.os.Looper;

import com.norvania.dpaysdk.DPayConfig;
import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.api.ApiFacade;
import com.norvania.dpaysdk.api.ResultCode;
import com.norvania.dpaysdk.api.ServerApi;
import com.norvania.dpaysdk.api.response.AccountResponse;
import com.norvania.dpaysdk.api.response.AppConfigResponse;
import com.norvania.dpaysdk.entity.AccountInfo;
import com.norvania.dpaysdk.entity.DPayUser;
import com.norvania.dpaysdk.listener.DPayGetAccountDetailListener;
import com.norvania.dpaysdk.page.BasePage;

/**
 * Page for the account detail: loads the app config and, when a user is logged in, the account,
 * then reports the shared AccountInfo.
 */
public class GetAccountDetailPage extends BasePage {

	private GetAccountDetailPage(PageListener listener) {
		super(listener);
	}

	public GetAccountDetailPage(DPayGetAccountDetailListener listener) {
		this(new GetAccountDetailTask(listener));
	}

	/**
	 * Background half, after the app config: the account, asked only for a logged-in user once the
	 * config succeeded; else null.
	 */
	static AccountResponse loadAccount(AppConfigResponse appConfig, int userId) {
		if (userId > 0 && appConfig != null && appConfig.getResultCode() == ResultCode.SUCCESS) {
			return ServerApi.getAccount();
		}
		return null;
	}

	/**
	 * Main-thread half: stores what succeeded. Balances are copied only while the user who was
	 * logged in when the requests were sent is still the one logged in.
	 */
	static void apply(int userId, AppConfigResponse appConfig, AccountResponse account) {
		DPayConfig config = DPayConfig.getInstance();
		DPayUser user = config.getUser();
		if (appConfig != null && appConfig.getResultCode() == ResultCode.SUCCESS) {
			config.setAppDetail(appConfig.getAppDetail());
			if (userId > 0 && user.id == userId) {
				user.balance = appConfig.getBalance();
				user.consumeTotal = appConfig.getConsumeTotal();
				user.rechargeTotal = appConfig.getRechargeTotal();
				user.officialBalance = appConfig.getOfficialBalance();
				user.officialConsumeTotal = appConfig.getOfficialConsumeTotal();
				user.officialRechargeTotal = appConfig.getOfficialRechargeTotal();
			}
		}
		if (account != null && account.getResultCode() == ResultCode.SUCCESS && user.id == userId) {
			AccountInfo info = account.getAccountInfo();
			AccountInfo shared = config.getAccountInfo();
			shared.userName = info.userName;
			shared.email = info.email;
			shared.currencyName = info.currencyName;
			shared.balance = info.balance;
		}
	}

	static class GetAccountDetailTask extends ListenerTask<DPayGetAccountDetailListener> {

		int userId;
		AppConfigResponse appConfig;
		AccountResponse account;

		public GetAccountDetailTask(DPayGetAccountDetailListener listener) {
			this.listener = listener;
		}

		@Override
		public Object doInBackground(Object... params) {
			userId = DPayConfig.getInstance().getUser().id;
			appConfig = ApiFacade.getAppConfig();
			account = loadAccount(appConfig, userId);
			if (listener == null) {
				// A refresh no one hears (as a closing screen starts) is stored even when its
				// screen is destroyed, and its task cancelled, before the answer.
				final int id = userId;
				final AppConfigResponse config = appConfig;
				final AccountResponse detail = account;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						apply(id, config, detail);
					}
				});
			}
			return account != null ? account : appConfig;
		}

		@Override
		public void onPostExecute(String taskId, Object result) {
			// Stored first, so the listener already sees the new values.
			if (listener != null) {
				apply(userId, appConfig, account);
			}
			super.onPostExecute(taskId, result);
		}

		@Override
		public void onResult(DPayResultCode resultCode, Object result) {
			listener.onGetAccountDetail(resultCode, DPayConfig.getInstance().getAccountInfo());
		}
	}
}
