/*
 * Extension entry point: every context request, whatever its contextType, gets a new GContext.
 */
package com.torrelia.ane.djgameengine;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class GExtension implements FREExtension {
	@Override
	public FREContext createContext(String contextType) {
		return new GContext();
	}
	@Override
	public void dispose(){}
	@Override
	public void initialize() {}
}
