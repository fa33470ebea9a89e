package com.dornemex.iberia.common.tools;

/**
 * Text helpers for the log messages of Ln.
 */
public class Strings {

	/**
	 * Text of any object for a log line; null gives an empty string.
	 */
	public static String toString(Object o) {
		// Lets log calls pass possibly null values without a check of their own.
		return o == null ? "" : o.toString();
	}

}
