package com.norvania.dpaysdk.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtils {

	/**
	 * Rounds half up to scale decimals, from the value's decimal text: round(2.675, 2) is 2.68.
	 */
	public static double round(double value, int scale) {
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}
}
