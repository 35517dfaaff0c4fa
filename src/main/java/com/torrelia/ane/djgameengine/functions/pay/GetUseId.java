/*
 * Returns the logged-in user's id (0 when nobody is logged in), or null if making it fails.
 */
package com.torrelia.ane.djgameengine.functions.pay;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.norvania.dpaysdk.DPayManager;

public class GetUseId implements FREFunction {
	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		FREObject result = null;

		try {
			result = FREObject.newObject(DPayManager.getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
