package com.dornemex.iberia.common.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solvalio.android.eMMa;
import com.dornemex.commontools.R;
import com.dornemex.iberia.common.classes.AlertFragmentDialog;
import com.dornemex.iberia.common.classes.HomeFragment;
import com.dornemex.iberia.common.interfaces.HomeController;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Clase con utilidades de uso general para la aplicaci&oacute;n.
 */
public class Utils {
	
	// Constantes
	private static final String ISO_ES = "es"; // Castellano
	private static final String ISO_EN = "en"; // Inglés
	private static final String ISO_CAT = "ca"; // Catalán
	// Control DobleClick
	private static long lastClick = 0;
	public static final long DOUBLE_CLICK_UMBRAL_TIME = 750; 
	// Diccionario de logos de aerolíneas, se crea bajo demanda
	public static HashMap<String, Integer> dictAirlines = null;

	/**
	 * Obtiene el idioma del dispositivo para posteriormente utilizarlo en los
	 * JSon.
	 * 
	 * @return IDioma del dispositivo
	 */
	public static String getLanguageDeviceForJSon() {
		String language = Locale.getDefault().getLanguage();
		// Any device language other than Spanish, English or Catalan falls back to English.
		if (!ISO_ES.equalsIgnoreCase(language) && !ISO_EN.equalsIgnoreCase(language)
				&& !ISO_CAT.equalsIgnoreCase(language)) {
			language = ISO_EN;
		}

		return language;
	}

	/**
	 * Cierra el teclado del dispositivo.
	 * 
	 * @param view
	 *            Vista actual
	 */
	public static void closeKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Lanza un nuevo fragment.
	 * 
	 * @param homeController
	 *            Clase controlador de HomeFragment
	 * @param classFragment
	 *            Fragment a lanzar
	 * @param fragmentBundle
	 *            Bundle del fragment
	 * @param fragmentName
	 *            Nombre del fragment
	 */
	public static void launchFragment(HomeController homeController, Class<?> classFragment, Bundle fragmentBundle,
			String fragmentName) {
		// A null class does nothing.
		if (classFragment != null) {

			try {
				// classFragment must be a HomeFragment subclass with an accessible no-argument
				// constructor. Otherwise the exception is printed and the content is not replaced.
				HomeFragment fragment = (HomeFragment) classFragment.newInstance();
				// Se añaden los nuevos argumentos al fragment
				fragment.setArguments(fragmentBundle);
				// Se guarda el controller en el fragment
				fragment.setHomeController(homeController);

				fragment.setHasOptionsMenu(true);
				// Arguments and controller are set before replaceContent, so the fragment has them
				// when it is attached.
				homeController.replaceContent(fragment);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Encripta el n&uacute;mero de tarjeta de cr&eacute;dito.
	 * 
	 * @param numTarjeta
	 *            N&uacute;mero de la tarjeta de cr&eacute;dito
	 * @return N&uacute;mero de tarjeta encriptado
	 */
	public static String encryptCreditCardNumber(String numTarjeta) {
		String encrypNumTarjeta = null;
	
		// A null number returns null rather than an empty string.
		if (numTarjeta != null) {
			String trimNumTarjeta = numTarjeta.trim();
			int length = trimNumTarjeta.length();
			char[] chars = new char[length];
			trimNumTarjeta.getChars(0, length, chars, 0);
	
			char fillingChar = '*';
			char separatorChar = ' ';
			int firstChar = trimNumTarjeta.indexOf(separatorChar);
			int lastChar = trimNumTarjeta.lastIndexOf(separatorChar);
			// Masking needs two different spaces, so input without at least two separated groups
			// comes back unchanged apart from the trim.
			if (firstChar > 0 && lastChar > 0 && lastChar > firstChar) {
				// Recorremos la cadena
				for (int ite = firstChar + 1; ite < lastChar; ite++) {
					// Inner spaces are kept so the grouping of the masked digits survives.
					if (chars[ite] == separatorChar) {
						continue;
					}
					// Reemplazamos el caracter por '*' que no pertenezca a un
					// separador
					chars[ite] = fillingChar;
				}
			}
	
			encrypNumTarjeta = new String(chars);
		}
	
		return encrypNumTarjeta;
	}
	
	/**
	 * Obtiene el UDID del dispositivo (<code>android.provider.Secure.ANDROID_ID</code>)
	 * 
	 * @param context Contexto de la aplicaciÃ³n
	 * @return UDID del dispositivo
	 */
	public static String getUDID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Coloca un punto cada tres caracteres. En caso de que haya sobrantes a la
	 * izquierda, los pone delante de la primera separaci&oacute;n.
	 * 
	 * @param cadena
	 *            Cadena
	 * @return Cadena con puntos
	 */
	public static String setMathIndicators(String cadena) {
		String auxConPuntos = null;
		int modulo, partes, aux;
		aux = 0;
		auxConPuntos = "";
		// Obtenemos la longitud de la cadena, su modulo con 3 y el numero de
		// partes
		int longStr = cadena.length();
		// Worked example: "1234567" has length 7, giving 2 full groups and 1 leftover, so the
		// result is "1.234.567".
		partes = longStr / 3;
		modulo = longStr % 3;
		// Si el modulo es Cero no habra sobrantes
		if (modulo == 0) {
			modulo = 3;
			partes--;
		}
		// Cortamos los caracteres y los ponemos delante de la primera parte y
		// concatenamos un punto a cada division
		auxConPuntos = cadena.substring(aux, modulo);
		aux = modulo;
		for (int i = 0; i < partes; i++) {
			auxConPuntos += "." + cadena.substring(aux, aux + 3);
			aux += 3;
		}

		return auxConPuntos;
	}

	/**
	 * Coloca un punto cada tres caracteres. En caso de que haya sobrantes a la
	 * izquierda, los pone delante de la primera separaci&oacute;n.
	 * 
	 * @param cadena
	 *            Cadena
	 * @return Cadena con puntos
	 */
	public static String setMathIndicators(int cadena) {
		String auxConPuntos = null;
		if (cadena >= 0) {
			auxConPuntos = String.valueOf(cadena);
			auxConPuntos = setMathIndicators(auxConPuntos);
		} else {
			// The sign is removed before grouping and added back afterwards, so that "-" is not
			// counted as a digit in the first group.
			cadena = cadena * -1;
			auxConPuntos = String.valueOf(cadena);
			auxConPuntos = "-" + setMathIndicators(auxConPuntos);
		}

		return auxConPuntos;
	}

	/**
	 * Obtienes los l&iacute;mites de la ventana.
	 * 
	 * @param currentView
	 *            Vista actual
	 * @param statusbarIncidence
	 *            Barra superior
	 * @return Cordenadas de la vista.
	 */
	public static Rect getViewBounds(View currentView, int statusbarIncidence) {
		final int MARGIN_DIALOG = 2; // Constante que establece el valor en
										// pixels de margen
										// a las vistas
		final int MARGIN_VIEW = 30; // Constante que establece la variación en
									// pixels
									// de una vista a otra

		int[] location = new int[2];
		currentView.getLocationOnScreen(location);
		int boundRectCurrentViewWidth = (currentView.getWidth()) + 2 * MARGIN_VIEW;
		int boundRectCurrentViewHeight = (currentView.getHeight()) + 2 * MARGIN_VIEW;
		// Worked example: a 100 px wide view at x = 50 gives the range left 18 to right 182. That
		// is the view plus 30 px on each side plus 2 px more.
		int boundRectCurrentViewX = (location[0] - MARGIN_VIEW);
		// statusbarIncidence is subtracted so the rectangle is expressed relative to the area
		// below the status bar rather than to the full screen.
		int boundRectCurrentViewY = location[1] - statusbarIncidence - MARGIN_VIEW;
		return new Rect(boundRectCurrentViewX - MARGIN_DIALOG, boundRectCurrentViewY - MARGIN_DIALOG,
				boundRectCurrentViewX + boundRectCurrentViewWidth + MARGIN_DIALOG, boundRectCurrentViewY
						+ boundRectCurrentViewHeight + MARGIN_DIALOG);
	}
	
	/**
	 * Obtiene un diccionario con las id de los drawable que contienen el logo de las
	 * aerolÃ­neas.
	 * 
	 * @return Diccionario con la id de los drawable
	 */
	public static HashMap<String, Integer> getDictionaryAirline() {
		// The dictionary is built on the first call and reused afterwards. Keys are lowercase and
		// cover both carrier codes and names, and several keys can share one logo.
		if (dictAirlines == null) {
			dictAirlines = new HashMap<String, Integer>();
			dictAirlines.put("ei", R.drawable.sc_airline_aer_lingus);
			dictAirlines.put("aer lingus", R.drawable.sc_airline_aer_lingus);
			dictAirlines.put("aa", R.drawable.sc_airline_american_airlines);
			dictAirlines.put("american airlines", R.drawable.sc_airline_american_airlines);
			dictAirlines.put("av", R.drawable.sc_airline_avianca);
			dictAirlines.put("avianca", R.drawable.sc_airline_avianca);
			dictAirlines.put("nt", R.drawable.sc_airline_binter);
			dictAirlines.put("binter", R.drawable.sc_airline_binter);
			dictAirlines.put("ba", R.drawable.sc_airline_british_airways);
			dictAirlines.put("british airways", R.drawable.sc_airline_british_airways);
			dictAirlines.put("sn", R.drawable.sc_airline_brussels);
			dictAirlines.put("sn brussels", R.drawable.sc_airline_brussels);
			dictAirlines.put("fb", R.drawable.sc_airline_bulgaria_air);
			dictAirlines.put("bulgaria air", R.drawable.sc_airline_bulgaria_air);
			dictAirlines.put("cm", R.drawable.sc_airline_copa);
			dictAirlines.put("copa", R.drawable.sc_airline_copa);
			dictAirlines.put("ok", R.drawable.sc_airline_czech_airlines);
			dictAirlines.put("csa/czech airlines", R.drawable.sc_airline_czech_airlines);
			dictAirlines.put("ly", R.drawable.sc_airline_el_al);
			dictAirlines.put("el al", R.drawable.sc_airline_el_al);
			dictAirlines.put("ib", R.drawable.sc_airline_iberia);
			dictAirlines.put("iberia", R.drawable.sc_airline_iberia);
			dictAirlines.put("iberia express", R.drawable.sc_airline_iberia_express);
			dictAirlines.put("9w", R.drawable.sc_airline_jet_airways);
			dictAirlines.put("jet airways", R.drawable.sc_airline_jet_airways);
			dictAirlines.put("lr", R.drawable.sc_airline_lacsa);
			dictAirlines.put("lacsa", R.drawable.sc_airline_lacsa);
			dictAirlines.put("ta", R.drawable.sc_airline_lacsa);
			dictAirlines.put("taca", R.drawable.sc_airline_lacsa);
			dictAirlines.put("ig", R.drawable.sc_airline_meridiana);
			dictAirlines.put("meridiana", R.drawable.sc_airline_meridiana);
			dictAirlines.put("pu", R.drawable.sc_airline_pluna);
			dictAirlines.put("pluna", R.drawable.sc_airline_pluna);
			dictAirlines.put("lx", R.drawable.sc_airline_swiss);
			dictAirlines.put("swiss", R.drawable.sc_airline_swiss);
			dictAirlines.put("tp", R.drawable.sc_airline_tap_portugal);
			dictAirlines.put("t.a.p. air portugal", R.drawable.sc_airline_tap_portugal);
			dictAirlines.put("ro", R.drawable.sc_airline_tarom);
			dictAirlines.put("tarom", R.drawable.sc_airline_tarom);
			dictAirlines.put("ps", R.drawable.sc_airline_ukraine);
			dictAirlines.put("ukraine", R.drawable.sc_airline_ukraine);
			dictAirlines.put("air nostrum", R.drawable.sc_airline_airnostrum);
			dictAirlines.put("vueling airlines", R.drawable.sc_airline_vueling);
			dictAirlines.put("vy", R.drawable.sc_airline_vueling);
		}
		return dictAirlines;
	}
	
	/**
	 * Obtiene la id del recurso que contiene el logo de las aerolÃ­neas.
	 * 
	 * @param airlineType
	 *            Tipo de aerolÃ­nea
	 * @return Id del dentro drawable
	 */
	public static int getAirlineResource(String airlineType) {
		// -1 is returned for null or unknown airlines, so callers must check it before using it as
		// a resource id.
		int res = -1;
		if (airlineType != null) {
			// Locale.US keeps lowercasing independent of the device language, so keys such as "ib"
			// match the lowercase dictionary entries.
			airlineType = airlineType.toLowerCase(Locale.US);
			Integer mainRes = getDictionaryAirline().get(airlineType);
			if (mainRes != null) {
				res = mainRes;
			}
		}
		return res;
	}
	
	/**
	 * Obtiene el importe formateado segÃºn el idioma del dispositivo.
	 * 
	 * @param number
	 *            N&uacute;mero
	 * @return Importe formateado
	 */
	public static String getFormattedPrize(double number) {
		// Se coge por defecto el idioma del sistema
		return getFormattedPrize(number, Locale.getDefault());
	}

	/**
	 * Obtiene el importe formateado seg&uacute;n el locale indicado.
	 * 
	 * @param number
	 *            N&uacute;mero
	 * @param locale
	 *            Idioma
	 * @return Importe formateado
	 */
	public static String getFormattedPrize(double number, Locale locale) {
		// Any fractional part forces two decimals: 12.5 gives "12,50" with a Spanish locale, -12.5
		// gives "-12,50", and 12.0 gives "12".
		double fraction = number - (long) number;
		NumberFormat numberFormat = NumberFormat.getInstance(locale);
		if (fraction != 0.0) {
			numberFormat.setMinimumFractionDigits(2);
			numberFormat.setMaximumFractionDigits(2);
		}
		return numberFormat.format(number);
	}
	
	/**
	 * Muestra el pop-up de error.
	 * 
	 * @param fragment
	 *            Fragment activo
	 * @param message
	 *            Mensaje a mostrar
	 */
	public static void showErrorPopup(HomeFragment fragment, final String title, final String message) {

		AlertFragmentDialog dialogfragment = new ErrorPopupDialog();
		Bundle arguments = new Bundle();
		arguments.putString(AlertFragmentDialog.INTENT_TITLE, title);
		arguments.putString(AlertFragmentDialog.INTENT_MESSAGE, message);
		dialogfragment.setArguments(arguments);

		// The title doubles as the fragment tag.
		dialogfragment.show(fragment.getFragmentManager(), title);

	}

	/**
	 * The error pop-up. Its texts travel in its arguments, so the fragment manager can create it
	 * again after a rotation or a process restore.
	 */
	public static class ErrorPopupDialog extends AlertFragmentDialog {
		@Override
		public Bundle init() {
			Bundle bundle = new Bundle();
			bundle.putString(INTENT_TITLE, getArguments().getString(INTENT_TITLE));
			bundle.putString(INTENT_MESSAGE, getArguments().getString(INTENT_MESSAGE));
			bundle.putString(INTENT_BUTTON_POSITIVE, getString(android.R.string.ok));

			return bundle;
		}

		@Override
		public void OnPositiveButton() {
			dismiss();
		}

		@Override
		public void OnNegativeButton() {
			dismiss();
		}
	}
	
	/**
	 * Track payment eMMa event
	 * @param context
	 * @param eventKey
	 * @param amount
	 * @param currency
	 */
	public static void eMMaTrackPaymentEvent(Context context, String eventKey, double amount, String currency) {
		try {
			// The event is sent before the amount and currency. Any failure in either call is only
			// printed, so tracking never interrupts the payment flow.
			eMMa.trackEvent(context, eventKey);
			HashMap<String, String> extraUserInfo = new HashMap<String, String>();
			extraUserInfo.put("amount", String.valueOf(amount));
			extraUserInfo.put("currency", currency);
			eMMa.trackExtraUserInfo(context, extraUserInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Devuelve el equivalente en pixeles de un tamaño en DPs respectivo al 
	 * dispositivo en el que estemos
	 * @param dp Tamaño en DPs
	 * @return Tamaño en pixeles
	 */
	public static int getPixelsFromDP(Context context, float dp){
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel instead of truncating: 10 dp at density 1.5 gives
		// 15 px.
		return (int) (dp * scale + 0.5f);
	}
	
	/**
	 * Obtiene la horas de los vuelos a partir del json.
	 * 
	 * @param time
	 *            Horas del vuelo
	 * @return String con la hora formateada
	 */
	public static String getHourString(Long time) {
		String returnString = "";
		// A null time yields an empty string instead of a formatted hour.
		if (time != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
			Date date = new Date(Utils.timestampUnixToJava(time));
			returnString = dateFormat.format(date);
		}
		return returnString;
	}
	
	/**
	 * Obtiene la fecha de salida/llegada del vuelo.
	 * 
	 * @param ctx
	 *            Contexto donde se ejecuta
	 * @param time
	 *            Fecha del vuelo
	 * @return String con la fecha formateada
	 */
	public static String getDayAndMonthString(Context ctx, Long time) {
		String returnString = "";
		if (time != null) {
			// The day and month pattern comes from a string resource, so each language can order
			// the fields differently.
			SimpleDateFormat dateFormat = new SimpleDateFormat(ctx.getString(R.string.flight_day_and_month),
					Locale.getDefault());
			Date date = new Date(timestampUnixToJava(time));
			returnString = dateFormat.format(date);
		}
		return returnString;
	}
	
	/**
	 * Conversor de un timestamp formato UNIX a JavaUnix.
	 * 
	 * @param timestamp
	 *            Time stamp en formato Unix que json utiliza
	 * @return Time tamp en formato Java que Date utiliza
	 */
	public static Long timestampUnixToJava(Long timestamp) {
		// Converts seconds to milliseconds: 1000 becomes 1000000. A null argument throws
		// NullPointerException on unboxing, which is why the callers check for null first.
		return timestamp * 1000;
	}
	
	/**
	 * Returns whether the app is running on debug mode or not
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isRunningInDebugMode(Context context){
		// Tests the debuggable flag of the installed application info, not a build constant.
		int flags = context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;
		return (flags != 0);
	}
	
	/**
	 * Corrije los link que vengan mal desde el backend
	 * @param spantext
	 * @return
	 */
	public static Spanned correctLinkPaths(Spanned spantext){
		Object[] spans = spantext.getSpans(0, spantext.length(), Object.class);

	    for(Object span: spans){
	         int start = spantext.getSpanStart(span);
	         int end = spantext.getSpanEnd(span);
	         int flags = spantext.getSpanFlags(span);
	         if (span instanceof URLSpan){
	        	 URLSpan urlSpan = (URLSpan)span; 
	        	 
	        	 // Relative links get the site prefix. A leading "/" is joined without an extra
	        	 // slash, so "/a" and "a" both become ".../web/a".
	        	 if (!urlSpan.getURL().startsWith("http")){
		        	 if (urlSpan.getURL().startsWith("/"))
		        		 urlSpan = new URLSpan("http://www.carrier.example/web" + urlSpan.getURL());
		        	 else
		        		 urlSpan = new URLSpan("http://www.carrier.example/web/" + urlSpan.getURL());
	        	 }

	        	 ((Spannable)spantext).removeSpan(span);
	        	 ((Spannable)spantext).setSpan(urlSpan, start, end, flags);
	         }
	     }
		return spantext;
	}
	
	/**
	 * M&eacute;todo para controlar el doble click. Se toma el tiempo 
	 * desde el anterior click y en el caso de ser inferior a un umbral
	 * devuelve verdadero indicando que hay que actuar.
	 * 
	 * @return boolean Indica si se debe actuar.
	 */
	public static boolean isDoubleClick () 
	{
		boolean returnValue;
 
		long click = System.currentTimeMillis();
		long clickTime = click - lastClick;
		// lastClick only moves when a click falls outside the threshold. A burst of rapid clicks
		// is therefore measured from the last click that returned false, not from the previous
		// tap.
		if (clickTime < DOUBLE_CLICK_UMBRAL_TIME) {
			returnValue = true;
		}
		else {
			returnValue = false;
			// The first call always returns false, because lastClick starts at 0.
			lastClick = click;
		}
		return returnValue;
	}
}
