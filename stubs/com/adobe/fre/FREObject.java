/*
 * Stand-in for the AIR runtime's FREObject (com.adobe.fre), which the runtime supplies on a
 * device: only what this project calls. Holds a String or an int; reading it as the other type
 * throws, as the runtime does.
 */
package com.adobe.fre;

public class FREObject {
	private final Object value;

	private FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	public static FREObject newObject(int value) {
		return new FREObject(Integer.valueOf(value));
	}

	public String getAsString() {
		if (!(value instanceof String)) {
			throw new IllegalStateException("FREObject is not a String");
		}
		return (String) value;
	}

	public int getAsInt() {
		if (!(value instanceof Integer)) {
			throw new IllegalStateException("FREObject is not an int");
		}
		return ((Integer) value).intValue();
	}
}
