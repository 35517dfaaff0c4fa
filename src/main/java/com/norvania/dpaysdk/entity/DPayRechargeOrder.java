package com.norvania.dpaysdk.entity;

import java.io.Serializable;

/**
 * A recharge order: the server's id, the game's own id (uRechargeId) and extra, status 0 unpaid or
 * 1 paid, and the amount.
 */
public class DPayRechargeOrder implements Serializable {
	private static final long serialVersionUID = 1L;

	public String rechargeId;
	public String uRechargeId;
	public String extra;
	public int status;
	public float money;
}
