package com.norvania.dpaysdk.api.request;

import com.norvania.dpaysdk.DPayConfig;

/**
 * Asks for the messages after the last one read (DPayConfig's message last id).
 */
public class MessagesRequest extends ApiRequest {
	public MessagesRequest(int type, int page, int itemCountPerPage) {
		super(50);
		put("type", type);
		put("page", page);
		put("page_size", itemCountPerPage);
		put("last_id", DPayConfig.getInstance().getMessageLastId());
	}
}
