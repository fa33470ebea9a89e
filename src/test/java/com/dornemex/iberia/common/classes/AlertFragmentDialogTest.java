/*
 * Checks how AlertFragmentDialog builds its view from the Bundle returned by init(). The title,
 * message, button bar and each button appear only when their keys are set, and an HTML message has
 * its relative links made absolute. The Dialog subclass supplies the arguments and records which
 * button callback ran. show() attaches it to a fresh activity and flushes transactions and the
 * looper, so the view exists before the assertions. Other tests check the analytics hit on click,
 * that Utils.showErrorPopup comes back after activity recreation, and that the custom text views
 * load a typeface.
 */
package com.dornemex.iberia.common.classes;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Proxy;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dornemex.commontools.R;
import com.dornemex.iberia.common.customViews.CustomTextButton;
import com.dornemex.iberia.common.interfaces.HomeController;
import com.dornemex.iberia.common.tools.Utils;
import com.google.analytics.tracking.android.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlertFragmentDialogTest {

	/**
	 * init() returns args, which the test sets before showing. The button callbacks record which
	 * button was pressed.
	 */
	static class Dialog extends AlertFragmentDialog {
		Bundle args;
		String clicked;
		@Override public Bundle init() { return args; }
		@Override public void OnPositiveButton() { clicked = "positive"; }
		@Override public void OnNegativeButton() { clicked = "negative"; }
	}

	private SherlockFragmentActivity activity() {
		return Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
	}

	/**
	 * executePendingTransactions makes the show synchronous, and the idle runs any work the dialog
	 * posted.
	 */
	private Dialog show(SherlockFragmentActivity a, Bundle b) {
		Dialog d = new Dialog();
		d.args = b;
		d.show(a.getSupportFragmentManager(), "t");
		a.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	@Test
	public void twoButtons_showsBoth_andPositiveCallsBack() {
		SherlockFragmentActivity a = activity();
		Bundle b = new Bundle();
		b.putString(AlertFragmentDialog.INTENT_TITLE, "Title");
		b.putString(AlertFragmentDialog.INTENT_MESSAGE, "Message");
		b.putString(AlertFragmentDialog.INTENT_BUTTON_POSITIVE, "Yes");
		b.putString(AlertFragmentDialog.INTENT_BUTTON_NEGATIVE, "No");
		Dialog d = show(a, b);
		View root = d.getView();
		assertEquals("Title", ((TextView) root.findViewById(R.id.titleDialog)).getText().toString());
		assertEquals("Message", ((TextView) root.findViewById(R.id.textDialog)).getText().toString());
		CustomTextButton pos = (CustomTextButton) root.findViewById(R.id.buttonPositive);
		CustomTextButton neg = (CustomTextButton) root.findViewById(R.id.buttonNegative);
		assertEquals("Yes", pos.getText().toString());
		assertEquals("No", neg.getText().toString());
		assertFalse(d.isCancelable());
		assertTrue(pos.performClick());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("positive", d.clicked);
		// The click also dismisses the dialog, so nothing remains under tag "t".
		assertNull(a.getSupportFragmentManager().findFragmentByTag("t"));
		boolean tracked = false;
		// Tracker.SENT_HITS holds the hit maps. The expected hit has event category "&ec" equal to
		// the title and event action "&ea" equal to "Alert".
		for (java.util.Map<String, String> hit : Tracker.SENT_HITS)
			if ("Title".equals(hit.get("&ec")) && "Alert".equals(hit.get("&ea"))) tracked = true;
		assertTrue(tracked);
	}

	@Test
	public void twoButtons_negativeCallsBack() {
		SherlockFragmentActivity a = activity();
		Bundle b = new Bundle();
		b.putString(AlertFragmentDialog.INTENT_BUTTON_POSITIVE, "Yes");
		b.putString(AlertFragmentDialog.INTENT_BUTTON_NEGATIVE, "No");
		Dialog d = show(a, b);
		View root = d.getView();
		// With no title or message, the title, red line and message views are all GONE.
		assertEquals(View.GONE, root.findViewById(R.id.titleDialog).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.redLine).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.textDialog).getVisibility());
		root.findViewById(R.id.buttonNegative).performClick();
		assertEquals("negative", d.clicked);
	}

	@Test
	public void noButtons_hidesButtonBar() {
		SherlockFragmentActivity a = activity();
		Bundle b = new Bundle();
		b.putString(AlertFragmentDialog.INTENT_MESSAGE, "Plain");
		Dialog d = show(a, b);
		View root = d.getView();
		assertEquals(View.GONE, root.findViewById(R.id.botonera).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.separatorHorizontal).getVisibility());
		// With no buttons, the bar and separator are hidden, and the negative button does not
		// exist in the view hierarchy at all.
		assertNull(root.findViewById(R.id.buttonNegative));
	}

	@Test
	public void oneButton_htmlMessage_fixesRelativeLinks() {
		SherlockFragmentActivity a = activity();
		Bundle b = new Bundle();
		b.putString(AlertFragmentDialog.INTENT_MESSAGE, "See <a href=\"/help\">help</a> and <a href=\"https://x.example/a\">a</a>");
		b.putBoolean(AlertFragmentDialog.INTENT_HTML, true);
		b.putString(AlertFragmentDialog.INTENT_BUTTON_POSITIVE, "OK");
		Dialog d = show(a, b);
		View root = d.getView();
		assertEquals(View.VISIBLE, root.findViewById(R.id.botonera).getVisibility());
		// A single-button layout has no negative button view.
		assertNull(root.findViewById(R.id.buttonNegative));
		TextView msg = (TextView) root.findViewById(R.id.textDialog);
		assertEquals("See help and a", msg.getText().toString());
		URLSpan[] spans = ((Spanned) msg.getText()).getSpans(0, msg.getText().length(), URLSpan.class);
		assertEquals(2, spans.length);
		java.util.Set<String> urls = new java.util.HashSet<String>();
		for (URLSpan s : spans) urls.add(s.getURL());
		// The relative href "/help" becomes an absolute URL under a fixed base, while the absolute
		// link stays unchanged.
		assertTrue(urls.contains("http://www.carrier.example/web/help"));
		assertTrue(urls.contains("https://x.example/a"));
		root.findViewById(R.id.buttonPositive).performClick();
		assertEquals("positive", d.clicked);
	}

	/** Utils' error pop-up, as a screen shows it, comes back with its texts after a rotation. */
	@Test
	public void errorPopup_isShownAgainAfterRotation() {
		// The controller is kept so the test can call recreate later.
		ActivityController<SherlockFragmentActivity> c = Robolectric.buildActivity(SherlockFragmentActivity.class).setup();
		HomeFragment screen = new HomeFragment();
		// A proxy HomeController that returns null from every method, enough for the screen to be
		// added.
		screen.setHomeController((HomeController) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {HomeController.class}, (proxy, method, args) -> null));
		c.get().getSupportFragmentManager().beginTransaction().add(screen, "screen").commit();
		c.get().getSupportFragmentManager().executePendingTransactions();
		// The pop-up is registered under its title as the tag, which is why
		// findFragmentByTag("Pago") finds it below.
		Utils.showErrorPopup(screen, "Pago", "Tarjeta rechazada");
		// a HomeFragment brought back without its controller restarts the app: only the pop-up stays
		c.get().getSupportFragmentManager().beginTransaction().remove(screen).commit();
		c.get().getSupportFragmentManager().executePendingTransactions();
		// recreate destroys and rebuilds the activity. The dialog must then restore its title and
		// message from saved state.
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		View root = c.get().getSupportFragmentManager().findFragmentByTag("Pago").getView();
		assertEquals("Pago", ((TextView) root.findViewById(R.id.titleDialog)).getText().toString());
		assertEquals("Tarjeta rechazada", ((TextView) root.findViewById(R.id.textDialog)).getText().toString());
	}

	@Test
	public void customViews_loadFontFromAssets() {
		SherlockFragmentActivity a = activity();
		Bundle b = new Bundle();
		b.putString(AlertFragmentDialog.INTENT_TITLE, "T");
		b.putString(AlertFragmentDialog.INTENT_BUTTON_POSITIVE, "OK");
		Dialog d = show(a, b);
		TextView title = (TextView) d.getView().findViewById(R.id.titleDialog);
		assertNotNull(title.getTypeface());
		// A typeface was set from assets, and it is not the platform default.
		assertNotSame(android.graphics.Typeface.DEFAULT, title.getTypeface());
	}
}
