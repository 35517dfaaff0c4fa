/*
 * Process-wide holder of the payment SDK's settings and session state, created lazily by
 * getInstance. Construction runs loadConfig once. That reads app id, key and channel through
 * ConfigUtils, and the app detail, last message id and user name from the "payment"
 * SharedPreferences file, then creates session keys. Setters for persisted values write to that
 * same file with commit, so memory and storage change together. The setters for appId, appKey,
 * tokenId and publicKey only change memory.
 */
package com.norvania.dpaysdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.norvania.dpaysdk.crypto.RsaHelper;
import com.norvania.dpaysdk.crypto.SessionCipher;
import com.norvania.dpaysdk.api.DeviceUtils;
import com.norvania.dpaysdk.entity.AccountInfo;
import com.norvania.dpaysdk.entity.DPayAppDetail;
import com.norvania.dpaysdk.entity.DPayUser;
import com.norvania.dpaysdk.utils.ConfigUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DPayConfig {
	private static DPayConfig instance;
	private DPayAppDetail appDetail;
	private String appId;
	private String appKey;
	private String tokenId;
	/**
	 * Placeholder only; loadConfig replaces it with loadChannel's result.
	 */
	private Integer channel = -1;
	private String userName;
	private String publicKey;
	private String sessionKey;
	private String sessionIv;
	private DPayUser user = new DPayUser();
	private AccountInfo accountInfo = new AccountInfo();
	private int messageLastId; // 最后一次读取消息的id

	private DPayConfig() {
		loadConfig();
	}

	/**
	 * Synchronized so concurrent first calls build one instance. The first call must come once
	 * DPayManager can supply an application context, because construction reads preferences
	 * through it.
	 */
	public static synchronized DPayConfig getInstance() {
		if (instance == null) {
			instance = new DPayConfig();
		}

		return instance;
	}

	private void loadConfig() {
		appId = loadAppId();
		appKey = loadAppKey();
		tokenId = "00000000000000000000000000000000";
		appDetail = loadAppDetail();
		messageLastId = loadMessageLastId();

		// Must be assigned before generateSessionKeys runs below, since that method encrypts with
		// publicKey.
		publicKey = "D2FFD013976967292412A36501AC1911387920116A540BBB3DAB1843C9EFA42B4856E9651A33287C4232286F63E770E744F95C5DDC443EF0344EE6E2E14FBC3B";
		channel = loadChannel();

		userName = loadUserName();

		resetUser();
		generateSessionKeys();
	}

	private String loadAppId() {
		return ConfigUtils.getValue(
				DPayManager.getApplicationContext(), "dpay_app_id");
	}

	private Integer loadChannel() {
		Integer channel = -1;
		String channelStringValue = ConfigUtils.getValue(
				DPayManager.getApplicationContext(), "dpay_channel");

		// A missing or empty value keeps -1. A non-numeric value makes Integer.parseInt throw
		// NumberFormatException out of the constructor, so getInstance fails.
		if (!TextUtils.isEmpty(channelStringValue)) {
			channel = Integer.parseInt(channelStringValue);
		}
		return channel;
	}

	private String loadAppKey() {
		return ConfigUtils.getValue(
				DPayManager.getApplicationContext(), "dpay_app_key");
	}

	private DPayAppDetail loadAppDetail() {
		String json = DPayManager.getApplicationContext()
				.getSharedPreferences("payment", Context.MODE_PRIVATE)
				.getString("app_info",
						null);

		// The object is built even from null JSON and then discarded, so a missing or empty
		// "app_info" yields null.
		DPayAppDetail appDetail = new DPayAppDetail(json);
		if (TextUtils.isEmpty(json)) {
			appDetail = null;
		}

		return appDetail;
	}

	/**
	 * Returns 0 until setMessageLastId has stored a value.
	 */
	private int loadMessageLastId() {
		return DPayManager.getApplicationContext()
				.getSharedPreferences("payment", Context.MODE_PRIVATE)
				.getInt("message_app_last_id", 0);
	}

	private String loadUserName() {
		return DPayManager.getApplicationContext()
				.getSharedPreferences("payment", Context.MODE_PRIVATE)
				.getString("user_name", null);
	}

	public boolean setUserName(String userName) {
		this.userName = userName;
		// commit writes synchronously and returns whether the write succeeded.
		return DPayManager.getApplicationContext()
				.getSharedPreferences("payment", Context.MODE_PRIVATE).edit()
				.putString("user_name", this.userName).commit();
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * RequestDispatcher.login Base64-decodes and decrypts this stored value into the login
	 * password, so it must be stored in that encoded form.
	 */
	public boolean setUserId(String password) {
		return DPayManager.getApplicationContext()
				.getSharedPreferences("payment", Context.MODE_PRIVATE).edit()
				.putString("user_id", password).commit();
	}

	/**
	 * Returns an empty string, never null, when nothing is stored.
	 */
	public String getUserId() {
		return DPayManager.getApplicationContext()
				.getSharedPreferences("payment", Context.MODE_PRIVATE)
				.getString("user_id", "");
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppId() throws Exception {
		// Both null and empty count as missing and throw.
		if (TextUtils.isEmpty(appId)) {
			throw new Exception("应用的app_id不可为空！");
		}

		return appId;
	}
	
	public Integer getChannel() throws Exception {
		if (channel == null) {
			throw new Exception("应用的渠道不可为空！");
		}

		return channel;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppKey() throws Exception {
		if (TextUtils.isEmpty(appKey)) {
			throw new Exception("应用的app_key不可为空！");
		}
		
		return appKey;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public void setAppDetail(DPayAppDetail appDetail) {
		this.appDetail = appDetail;

		// A detail without an app name is kept in memory but stored as null, so the next launch's
		// loadAppDetail returns null for it.
		String json = null;
		if (hasAppDetail()) {
			json = this.appDetail.toJsonString(true);
		}

		DPayManager.getApplicationContext()
				.getSharedPreferences("payment", Context.MODE_PRIVATE).edit()
				.putString("app_info", json).commit();
	}

	public DPayAppDetail getAppDetail() {
		return appDetail;
	}

	public boolean hasAppDetail() {
		// A detail whose app name is empty counts as absent.
		return appDetail != null && !TextUtils.isEmpty(appDetail.getAppName());
	}

	public void setMessageLastId(int id) {
		messageLastId = id;
		DPayManager.getApplicationContext()
				.getSharedPreferences("payment", Context.MODE_PRIVATE).edit()
				.putInt("message_app_last_id", messageLastId).commit();
	}

	public int getMessageLastId() {
		return messageLastId;
	}

	public String getTokenId() {
		// Falls back to the same default loadConfig assigns when tokenId was set to null or empty.
		return TextUtils.isEmpty(tokenId) ? "00000000000000000000000000000000"
				: tokenId;
	}

	public String getPublicKey() {
		return publicKey;
	}

	/**
	 * Does not regenerate session keys; generateSessionKeys must be called again for them to be
	 * encrypted with the new key.
	 */
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	/**
	 * Order matters: the raw random values go to SessionCipher first. The fields are then replaced
	 * by Base64 (NO_WRAP) of their RSA-encrypted form. getSessionKey and getSessionIv therefore
	 * return the encrypted text while the cipher works with the raw bytes.
	 */
	public synchronized void generateSessionKeys() {
		sessionKey = DeviceUtils.randomAlphaNum(24);
		sessionIv = DeviceUtils.randomAlphaNum(8);

		SessionCipher.setKey(sessionKey.getBytes());
		SessionCipher.setIv(sessionIv.getBytes());

		try {
			sessionKey = new String(Base64.encode(RsaHelper.encrypt(sessionKey.getBytes(),
					publicKey, "10001"), Base64.NO_WRAP));
			sessionIv = new String(Base64.encode(RsaHelper.encrypt(sessionIv.getBytes(),
					publicKey, "10001"), Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public String getSessionIv() {
		return sessionIv;
	}

	public void resetUser() {
		user = new DPayUser();
	}

	public DPayUser getUser() {
		return user;
	}

	public AccountInfo getAccountInfo() {
		return accountInfo;
	}
	
	/**
	 * 生成充值订单号
	 * */
	public synchronized String generateRechargeNum() {
		// Format is "P", a 14-character timestamp, appId, user id and six random digits. appId and
		// user id are each left-padded with zeros to at least six characters; longer values are
		// kept whole. For example, appId "123" and user id 45 give "P", the timestamp,
		// "000123000045" and six digits, 33 characters in all.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

		String num = "P" + sdf.format(new Date());
		int offset = appId.length() - 6;
		while (offset < 0) {
			num += "0";
			offset++;
		}

		num += appId;
		// Uses the current user's id; after resetUser this is whatever a fresh DPayUser holds.
		String uid = Integer.toString(user.id);
		offset = uid.length() - 6;
		while (offset < 0) {
			num += "0";
			offset++;
		}

		num += uid;
		num += DeviceUtils.randomDigits(6);

		return num;
	}
}
