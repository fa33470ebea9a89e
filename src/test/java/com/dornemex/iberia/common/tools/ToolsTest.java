/*
 * Unit checks of the common static helpers: time conversions, number and price formatting, card
 * masking, airline icons, locale-dependent strings, dp conversion, the double-click timer, log
 * levels and the '#' URL templates in Constants. Tests that change process-wide state (default
 * time zone, locale, log level) restore it in finally so later tests see the originals.
 */
package com.dornemex.iberia.common.tools;

import static org.junit.Assert.*;

import android.app.Application;

import com.dornemex.commontools.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;
import java.util.TimeZone;

import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolsTest {

	/** Constants reads the backend settings once, so they point at the stand-ins before any test reads it. */
	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Test
	public void dateFormatter() throws Exception {
		// Seconds to milliseconds multiplies by 1000; the reverse truncates, so 1000999 ms gives
		// 1000 s, not 1001.
		assertEquals(1000000L, DateFormatter.timestampUnixToJava(1000L));
		assertEquals(1000L, DateFormatter.timestampJavaToUnix(1000999L));
		// 10:30 is 10*3600 + 30*60 = 37800 seconds; an unparsable string yields 0 rather than
		// throwing, and 5400000 ms is 90 minutes, shown as "1h 30m".
		assertEquals(37800, FormatHelper.stringToTimestamp("10:30"));
		assertEquals("10:30", FormatHelper.formatDate(37800, "HH:mm"));
		assertEquals(0, FormatHelper.stringToTimestamp("bad"));
		assertEquals("1h 30m", FormatHelper.formatDiff(5400000, null));
	}

	@Test
	public void utilsFormatting() {
		// Dots group thousands for both strings and numbers; the minus sign stays in front, and
		// values under 1000 get no separator.
		assertEquals("1.234.567", Utils.setMathIndicators("1234567"));
		assertEquals("-12.345", Utils.setMathIndicators(-12345));
		assertEquals("123", Utils.setMathIndicators(123));
		// Surrounding spaces are trimmed first; the first and last groups stay visible and the
		// middle two are masked.
		assertEquals("4111 **** **** 1111", Utils.encryptCreditCardNumber(" 4111 2222 3333 1111 "));
		// The Spanish locale writes a comma as decimal mark, and a whole amount drops its decimals
		// entirely.
		assertEquals("12,50", Utils.getFormattedPrize(12.5, new Locale("es", "ES")));
		assertEquals("12", Utils.getFormattedPrize(12.0, new Locale("es", "ES")));
		// The lookup accepts a code or a full name, returns -1 when nothing matches, and a
		// lowercase code must still resolve to a loadable drawable.
		assertEquals(R.drawable.sc_airline_iberia, Utils.getAirlineResource("IB"));
		assertEquals(R.drawable.sc_airline_vueling, Utils.getAirlineResource("Vueling Airlines"));
		assertEquals(-1, Utils.getAirlineResource("zz"));
		assertNotNull(RuntimeEnvironment.getApplication().getResources().getDrawable(Utils.getAirlineResource("ba")));
	}

	@Test
	public void utilsDates() {
		TimeZone tz = TimeZone.getDefault();
		Locale locale = Locale.getDefault();
		try {
		// GMT and UK make the expected strings independent of the machine's settings; 86400 +
		// 37800 is one day plus 10:30 after the epoch, hence day "02".
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
		Locale.setDefault(Locale.UK);
		assertEquals("10:30", Utils.getHourString(37800L));
		assertEquals("", Utils.getHourString(null));
		assertEquals("02 Jan", Utils.getDayAndMonthString(RuntimeEnvironment.getApplication(), 86400L + 37800L));
		// Both the UK and Germany locales give "en" while Catalan gives "ca", so only some
		// languages are passed through and the rest become English.
		assertEquals("en", Utils.getLanguageDeviceForJSon());
		Locale.setDefault(Locale.GERMANY);
		assertEquals("en", Utils.getLanguageDeviceForJSon());
		Locale.setDefault(new Locale("ca", "ES"));
		assertEquals("ca", Utils.getLanguageDeviceForJSon());
		} finally {
			TimeZone.setDefault(tz);
			Locale.setDefault(locale);
		}
	}

	@Test
	public void utilsDpAndDoubleClick() throws Exception {
		float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
		// The expected value rounds dp times density half up, the same formula the helper must
		// use.
		assertEquals((int) (10 * density + 0.5f), Utils.getPixelsFromDP(RuntimeEnvironment.getApplication(), 10));
		// Sleeping past DOUBLE_CLICK_UMBRAL_TIME makes sure no earlier call counts, so the first
		// call returns false and records the time, and the immediate second call falls inside the
		// threshold.
		Thread.sleep(Utils.DOUBLE_CLICK_UMBRAL_TIME + 10);
		assertFalse(Utils.isDoubleClick());
		assertTrue(Utils.isDoubleClick());
	}

	@Test
	public void lnLogs() {
		// Each log call returns a positive count when written; null objects and Throwables are
		// accepted too.
		assertTrue(Ln.d("value %s", 5) > 0);
		assertTrue(Ln.e((Object) null) > 0);
		assertTrue(Ln.i(new Throwable("x")) > 0);
		int level = Ln.getConfig().getLoggingLevel();
		// At WARN level, debug and info calls return 0 because nothing is written, while warn
		// still logs.
		Ln.getConfig().setLoggingLevel(android.util.Log.WARN);
		try {
			assertEquals(0, Ln.d("dropped"));
			assertEquals(0, Ln.i("dropped %s", 1));
			assertTrue(Ln.w("kept") > 0);
		} finally {
			Ln.getConfig().setLoggingLevel(level);
		}
		assertEquals("", Strings.toString(null));
		assertEquals("5", Strings.toString(5));
	}

	@Test
	public void constantsAreFilledInOrder() {
		// Templates use '#' placeholders filled left to right, so replaceFirst calls must follow
		// the template's order: user, message, then the read flag.
		String url = Constants.URLREAD.replaceFirst("#", "u1").replaceFirst("#", "m7").replaceFirst("#", "true");
		assertEquals(URLConstants.mslPath + "mbox/u1/messages/m7?read=true", url);
		assertEquals(URLConstants.purchasePath + "ibplus/users/abc/login", Constants.URL_LOGIN.replace("#", "abc"));
		assertTrue(Constants.URLSPRING.startsWith(URLConstants.mslPath));
		// Removing every '#' and comparing lengths counts the placeholders: URLSPRING must have
		// seven.
		assertEquals(7, Constants.URLSPRING.length() - Constants.URLSPRING.replace("#", "").length());
	}
}
