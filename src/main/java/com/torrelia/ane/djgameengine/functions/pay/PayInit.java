/*
 * Hands the context and its arguments (app id, app key) to PayMain.init, which sets up the SDK and
 * starts quick login. Returns a confirmation string, or null if making it fails.
 */
package com.torrelia.ane.djgameengine.functions.pay;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class PayInit implements FREFunction {
	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		FREObject result = null;

		try {
			PayMain.getInstance().init(ctx, args);

			result = FREObject.newObject("init engine ok!");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
