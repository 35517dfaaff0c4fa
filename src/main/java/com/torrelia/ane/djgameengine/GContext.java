/*
 * Registers the ActionScript-callable function names of this native extension context and their
 * FREFunction handlers; dispose does nothing.
 */
package com.torrelia.ane.djgameengine;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.torrelia.ane.djgameengine.functions.Alert;
import com.torrelia.ane.djgameengine.functions.Notify;
import com.torrelia.ane.djgameengine.functions.pay.Charge;
import com.torrelia.ane.djgameengine.functions.pay.GetUseId;
import com.torrelia.ane.djgameengine.functions.pay.PayInit;

import java.util.HashMap;
import java.util.Map;

public class GContext extends FREContext {
	public static final String INIT_ENGINE = "init_engine";
	public static final String NOTIFY = "notify";
	public static final String ALERT = "alert";
	public static final String CHARGE = "charge";
	public static final String GET_USEID = "get_useid";
	
	@Override
	public void dispose(){}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put(INIT_ENGINE,new PayInit());
		functionMap.put(NOTIFY,new Notify());
		functionMap.put(ALERT,new Alert());
		functionMap.put(CHARGE,new Charge());
		functionMap.put(GET_USEID,new GetUseId());
		return functionMap;
	}
}
