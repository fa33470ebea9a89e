package com.dornemex.iberia.common.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Conversions between the Unix timestamps of the JSON (seconds) and the Java ones (milliseconds),
 * and dates read from text.
 */
public class DateFormatter {

	/**
	 * Seconds to milliseconds: 1000 becomes 1000000.
	 */
	public static long timestampUnixToJava(long timestamp) {
		// Overflows past about 9.2e15 seconds, far beyond any real timestamp.
		return timestamp * 1000;
	}

	/**
	 * Milliseconds to seconds, dropping what is under a second.
	 */
	public static long timestampJavaToUnix(long timestamp) {
		// Integer division truncates toward zero: 1999 gives 1 and -1999 gives -1.
		return timestamp / 1000;
	}

	/**
	 * Reads the text with the given pattern. Read in GMT, as FormatHelper writes epoch values in
	 * GMT, so "10:30" with "HH:mm" gives 37800 seconds and formats back to "10:30".
	 */
	public static Date strToDate(String format, String str) throws ParseException {
		// Month and day names in the text are read in the device's language.
		SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		return df.parse(str);
	}

}
