package com.norvania.dpaysdk.listener;

/**
 * SDK state callbacks registered through DPayManager.addOnSDKListener.
 */
public interface DPayOnSDKListener {
	void onUserLogin();

	void onUserLogout();

	void onSDKExit();
}
