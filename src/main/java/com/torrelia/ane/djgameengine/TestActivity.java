/*
 * Standalone screen for exercising the pay flow. It makes itself PayMain's current activity,
 * starts SDK init and quick login with no app id or key, and then shows the DPay base page.
 */
package com.torrelia.ane.djgameengine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.torrelia.ane.djgameengine.functions.pay.PayMain;

public class TestActivity extends Activity implements View.OnClickListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		PayMain.getInstance().currActivity = this;
		// Passing nulls skips setting the app id and key; unless an earlier init set freContext,
		// no LOGIN_EVENT reaches ActionScript.
		PayMain.getInstance().initManager(null,null);
		
		setContentView(air.com.hlxd.dpxyloader.dj.R.layout.dpay_base_page);
		// The login button's listener is this activity, whose onClick is empty, so tapping it does
		// nothing.
		findViewById(air.com.hlxd.dpxyloader.dj.R.id.common_login).setOnClickListener(this);
		findViewById(air.com.hlxd.dpxyloader.dj.R.id.common_login).setVisibility(View.VISIBLE);
		
		
		findViewById(air.com.hlxd.dpxyloader.dj.R.id.common_balance).setVisibility(View.VISIBLE);
		findViewById(air.com.hlxd.dpxyloader.dj.R.id.common_shopping_mall).setVisibility(View.VISIBLE);
		findViewById(air.com.hlxd.dpxyloader.dj.R.id.common_modify_password).setVisibility(View.VISIBLE);
		findViewById(air.com.hlxd.dpxyloader.dj.R.id.dpay_common_logo).setVisibility(View.GONE);
		
		
	}

	@Override
	public void onClick(View v) {
	}
	
}
