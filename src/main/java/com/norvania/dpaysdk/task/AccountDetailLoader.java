package com.norvania.dpaysdk.task;

import com.norvania.dpaysdk.listener.DPayGetAccountDetailListener;

/**
 * The account detail request as the SDK's screens run it on opening (usually with no listener),
 * so the shared user, account and app detail are fresh.
 */
public class AccountDetailLoader extends GetAccountDetailPage {

	public AccountDetailLoader(DPayGetAccountDetailListener listener) {
		super(listener);
	}
}
