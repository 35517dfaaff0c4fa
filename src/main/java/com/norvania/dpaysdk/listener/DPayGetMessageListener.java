/*
 * Callback for fetching messages, receiving the result code and the list of messages.
 */
package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.entity.DPayMessage;

import java.util.ArrayList;

public abstract class DPayGetMessageListener extends DPayListener {
	public abstract void onGetMessage(DPayResultCode resultCode, ArrayList<DPayMessage> messages);
}
