/*
 * Stand-in for the AIR runtime's FREExtension (com.adobe.fre), which the runtime supplies on a
 * device: only what this project calls. The extension's entry point the host loads.
 */
package com.adobe.fre;

public interface FREExtension {
	FREContext createContext(String contextType);

	void dispose();

	void initialize();
}
