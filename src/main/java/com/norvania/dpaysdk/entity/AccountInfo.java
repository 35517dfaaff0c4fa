package com.norvania.dpaysdk.entity;

/**
 * The account summary shown to the user: name, mail, balance and the app's currency name.
 */
public class AccountInfo {
	public String userName;
	public String email;
	public String currencyName;
	public float balance;
}
