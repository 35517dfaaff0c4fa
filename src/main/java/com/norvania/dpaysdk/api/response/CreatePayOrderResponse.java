package com.norvania.dpaysdk.api.response;

/**
 * The answer to a custom goods purchase, sent under the request's own key and IV; the same fields
 * as a purchase.
 */
public class CreatePayOrderResponse extends PurchaseGoodsResponse {
	public CreatePayOrderResponse(NetResponse netResponse, String sessionKey, String sessionIv) {
		super(netResponse, sessionKey, sessionIv);
	}
}
