package com.norvania.dpaysdk.api.request;

import com.norvania.dpaysdk.DPayConfig;
import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.DPayRechargeGenerator;

/**
 * The game's own order id and extra come from its recharge generator; without one, DPayConfig
 * makes the id and the extra is empty.
 */
public class CreateRechargeRequest extends ApiRequest {
	public CreateRechargeRequest(int rechargeMode, int amount) {
		super(30);
		DPayRechargeGenerator generator = DPayManager.getRechargeGenerator();
		put("recharge_mode", rechargeMode);
		put("amount", amount);
		put("u_recharge_id", generator != null ? generator.generateRechargeId() : DPayConfig.getInstance().generateRechargeNum());
		put("extra", generator != null ? generator.generateRechargeExtra() : "");
	}
}
