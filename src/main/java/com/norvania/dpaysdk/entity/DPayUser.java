package com.norvania.dpaysdk.entity;

/**
 * The logged-in user as the server last reported it; id 0 means nobody is logged in.
 */
public class DPayUser {
	public int id;
	public String userName;
	public String email;
	public float balance;
	public float rechargeTotal;
	public float consumeTotal;
	public float officialBalance;
	public float officialConsumeTotal;
	public float officialRechargeTotal;
	public int ustate;
	public int estate;
}
