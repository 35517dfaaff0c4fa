/*
 * Turns the messages array of a parsed answer into a list of message entities holding id, title
 * and content.
 */
package com.norvania.dpaysdk.api.response;

import com.norvania.dpaysdk.entity.DPayMessage;

import org.json.JSONArray;

import java.util.ArrayList;

public class MessagesResponse extends ApiResponse {
	public MessagesResponse(NetResponse netResponse) {
		super(netResponse);
	}

	public ArrayList<DPayMessage> getMessages() {
		ArrayList<DPayMessage> list = new ArrayList<DPayMessage>();
		JSONArray a = data.optJSONArray("messages");
		// A missing messages array ends the loop at once, so callers get an empty list rather than
		// null.
		for (int i = 0; a != null && i < a.length(); i++) {
			DPayMessage message = new DPayMessage();
			message.id = a.optJSONObject(i).optInt("id");
			message.title = a.optJSONObject(i).optString("title");
			message.content = a.optJSONObject(i).optString("content");
			list.add(message);
		}
		return list;
	}
}
