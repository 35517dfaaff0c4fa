package com.norvania.dpaysdk.utils;

import java.util.regex.Pattern;

/**
 * A plain check that text looks like a mail address: name@domain.tld.
 */
public class EmailValidator {
	private static final Pattern PATTERN = Pattern.compile(
			"^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean isValid(String email) {
		return email != null && PATTERN.matcher(email).matches();
	}
}
