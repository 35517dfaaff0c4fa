package com.norvania.dpaysdk;

/**
 * Set by the game through DPayManager.setRechargeGenerator: supplies its own order id and extra
 * value for each recharge order.
 */
public interface DPayRechargeGenerator {
	String generateRechargeId();

	String generateRechargeExtra();
}
