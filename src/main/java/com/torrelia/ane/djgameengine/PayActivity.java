/*
 * Hosts the DPay third-party login screen, which PayMain opens when quick login fails. onCreate
 * immediately launches the SDK login activity. When that result returns, the activity closes
 * itself and tells PayMain to report the login. Recharge results under request code 12 are only
 * logged, order by order, and a click opens the SDK shopping mall.
 */
package com.torrelia.ane.djgameengine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.entity.DPayRechargeOrder;
import com.torrelia.ane.djgameengine.functions.pay.PayMain;

import java.util.ArrayList;

public class PayActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Same values as PayMain's constants of the same names.
	 */
	static final int REQUEST_CODE_LOGIN = 11;
	static final int REQUEST_CODE_RECHARGE = 12;
	private static final String TAG = PayActivity.class.getSimpleName() ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setOnClickListener(this);
		
        // 进入第三方登陆界面
        DPayManager.startLoginActivityForResult(this, REQUEST_CODE_LOGIN,"com.norvania.dpaysdk.LoginActivity.third_partner");
	}

	@Override
	public void onClick(View v) {
		 // 唤醒SDK商城界面
        DPayManager.startShoppingMallActivity(PayActivity.this);
		
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		// finish and PayMain.onLogin run whether or not login succeeded; onLogin checks the login
		// state itself before sending LOGIN_EVENT.
		case REQUEST_CODE_LOGIN:
			if (DPayManager.isUserLoggedIn()) {
				
                Log.i(TAG, "客户端知道你登录了哦～");
                Log.i(TAG, "登录信息为：" + DPayManager.getUserId());
                
            }
            // 关闭当前页面
            finish();
            
            PayMain.getInstance().onLogin();
            
			break;

		case REQUEST_CODE_RECHARGE:
			// The order list is read only when resultCode is RESULT_OK; each order's ids, extra,
			// status and amount are logged and nothing else is done with them.
			if (resultCode == RESULT_OK) {
				Bundle b = data.getExtras();
                ArrayList<DPayRechargeOrder> orders = (ArrayList<DPayRechargeOrder>) b
                        .getSerializable("extra_recharge_result");
                int rechargeResult;
                String rechargeId;
                String uRechargeId;
                String extra;
                
                for (DPayRechargeOrder d : orders) {
                	rechargeResult = d.status;
                    rechargeId = d.rechargeId;
                    uRechargeId = d.uRechargeId;
                    extra = d.extra;
                    float money = d.money;
                    
                    Log.i(TAG, "充值订单号：" + rechargeId + " 开发者传入订单号："
                            + uRechargeId + " extra：" + extra
                            + " 充值订单状态：" + rechargeResult + " 用户充值金额："
                            + money);
                }
            }
            break;
		default:
			// Any other request code falls through to the default Activity handling.
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
}
