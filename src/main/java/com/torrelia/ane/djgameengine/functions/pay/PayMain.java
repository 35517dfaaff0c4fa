/*
 * Single shared bridge between the AIR context and the DPay SDK. init stores the FREContext and
 * its activity, then initManager configures the SDK and starts quick login. A successful login,
 * whether reported by the login listener, the SDK listener or PayActivity, ends in onLogin, which
 * sends LOGIN_EVENT with the user id. A failed quick login opens PayActivity instead. recharge
 * launches from currActivity, so it must be set first.
 */
package com.torrelia.ane.djgameengine.functions.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.DPayRechargeGenerator;
import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.listener.DPayLoginListener;
import com.norvania.dpaysdk.listener.DPayOnSDKListener;
import com.torrelia.ane.djgameengine.PayActivity;

import java.util.UUID;

public class PayMain {
	private static final String TAG = PayMain.class.getSimpleName();
	public static PayMain instance = null;
	
	public static final String LOGIN_EVENT = "LOGIN_EVENT";
	public FREContext freContext = null;
	/**
	 * Activity used to launch SDK screens and PayActivity; set by init, or directly by
	 * TestActivity.
	 */
	public Activity currActivity = null;
	private DPayLoginListener mOnLoginListener = new DPayLoginListener() {

		@Override
		public void onLogin(DPayResultCode resultCode) {
			PayMain.this.debug("DPayLoginListener login");
			if (resultCode == DPayResultCode.SUCCESS) {
				PayMain.this.debug("DPayLoginListener login SUCCESS");
				PayMain.getInstance().onLogin();
			}else{
				PayMain.this.debug("DPayLoginListener not login");
				Intent intent=new Intent();
				intent.setClass(PayMain.getInstance().currActivity, PayActivity.class);
				PayMain.getInstance().currActivity.startActivity(intent);
			}
		}
	};
	
	private DPayRechargeGenerator mGenerator = new DPayRechargeGenerator() {
        @Override
        public String generateRechargeId() {
            // Each order id is made distinct by a random UUID.
            String uRechargeId = "this test recharge id = " + UUID.randomUUID();
            Log.i(TAG, "客户端生成充值订单 订单号：" + uRechargeId);
            return uRechargeId;
        }

        @Override
        public String generateRechargeExtra() {
            String extra = "this is extra.";
            Log.i(TAG, "客户端生成充值附带值 附带值：" + extra);
            return extra;
        }
    };


    private DPayOnSDKListener mOnSDKListener = new DPayOnSDKListener() {
        @Override
        public void onUserLogout() {
            Log.i(TAG, "客户端知道你登出了哦～");
        }

        @Override
        public void onUserLogin() {
            Log.i(TAG, "客户端知道你登录了哦～");
            PayMain.this.onLogin();
        }

        @Override
        public void onSDKExit() {
            Log.i(TAG, "客户端知道你退出了哦～");
        }

    };
	
	public static PayMain getInstance(){
		if(instance==null){
			instance = new PayMain();
		}
		return instance;
	}
	
	/**
	 * args[0] is the app id and args[1] the app key. If either read throws, the error is printed
	 * and initManager, and so login, never runs, though freContext and currActivity are already
	 * set.
	 */
	public void init(FREContext context, FREObject[] args){
		freContext = context;
		currActivity = freContext.getActivity();
		try {
			String appid = args[0].getAsString();
			String appkey = args[1].getAsString();
			
			initManager(appid,appkey);
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void initManager(String appid, String appkey){
		DPayManager.init(currActivity);
		// Both must be non-null to be applied; a call with nulls only initializes the SDK,
		// registers the generator and listener, and logs in.
		if(appid!=null && appkey!=null){
			DPayManager.setAppId(appid);
			DPayManager.setAppKey(appkey);
		}
	  
		//客户端充值订单全权由开发者接管
		DPayManager.setRechargeGenerator(mGenerator);
		//添加DPaySDK 状态监听接口
		DPayManager.addOnSDKListener(mOnSDKListener);
		
		debug(appid+","+appkey);
		
		// Every initManager call ends by starting quick login.
		login();
	} 
	
	public void login(){
		debug("req login");
		DPayManager.quickLogin(mOnLoginListener);
	}
	
	public void onLogin(){
		debug("login ok");
		// Nothing is sent unless the SDK reports a logged-in user; with no freContext the event is
		// dropped, but the debug call still runs.
		if (DPayManager.isUserLoggedIn()) {
			int userId = DPayManager.getUserId();
			if(freContext!=null){
				freContext.dispatchStatusEventAsync(LOGIN_EVENT, String.valueOf(userId));
			}
				debug("login event ok");
		}
	}
	
	/**
	 * Empty, so every debug message is discarded.
	 */
	private void debug(final String debugStr){
	}
	
	public void recharge(int money){
		// Example: recharge(0) or recharge(-5) opens the recharge screen with no amount;
		// recharge(30) passes 30 as the preset amount.
		if(money<=0){
			//唤醒SDK充值界面
			DPayManager.startRechargeActivityForResult(currActivity, REQUEST_CODE_RECHARGE);
		}else{
			//开发者指定充值金额
			DPayManager.startRechargeActivityForResult(currActivity, REQUEST_CODE_RECHARGE, money);
		}
	}
	/**
	 * Same values as PayActivity's constants; the recharge result comes back to currActivity's
	 * onActivityResult.
	 */
	static final int REQUEST_CODE_LOGIN = 11;
	static final int REQUEST_CODE_RECHARGE = 12;
}
