/*
 * Passes args[0], read as an int, to PayMain.recharge; zero or less opens the recharge screen
 * without a preset amount. Returns a confirmation string, or null if reading fails.
 */
package com.torrelia.ane.djgameengine.functions.pay;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class Charge implements FREFunction {
	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		 FREObject result = null; 
		 
		 try {
			 PayMain.getInstance().recharge(args[0].getAsInt());
			 
			 result = FREObject.newObject("call recharge sucess"); 
				
		} catch (Exception e) {
			e.printStackTrace();

		}
		
		return result;
	}
}
