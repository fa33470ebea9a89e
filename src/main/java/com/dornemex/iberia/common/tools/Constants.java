package com.dornemex.iberia.common.tools;

/**
 * URL templates of the backend, built on URLConstants. Each '#' is a placeholder that the caller
 * fills in order with replaceFirst (URL_LOGIN with replace, every '#' taking the user).
 */
public class Constants {

	// App wall: user, screen height, language, device model, OS release, platform (1 = Android),
	// screen width; the caller then adds "&appId=" and "&appVersion=".
	public static final String URLSPRING = URLConstants.mslPath + "spring/apps?user=#&height=#&lang=#&model=#&os=#&platform=#&width=#";

	// Mailbox of a user (GET): user.
	public static final String URLMBOX = URLConstants.mslPath + "mbox/#/messages";
	// Marks one message (PUT): user, message id, read flag.
	public static final String URLREAD = URLConstants.mslPath + "mbox/#/messages/#?read=#";
	// Deletes one message (DELETE): user, message id.
	public static final String URLDELETE = URLConstants.mslPath + "mbox/#/messages/#";
	// Deletes several messages (DELETE): user, message ids joined with commas.
	public static final String URLMULTIDELETE = URLConstants.mslPath + "mbox/#/multidelete/#";
	// Marks several messages read (sent with DELETE): user, message ids joined with commas.
	public static final String URLMULTIREAD = URLConstants.mslPath + "mbox/#/multiread/#";

	// Iberia Plus sign-in (POST, PIN in the body): user.
	public static final String URL_LOGIN = URLConstants.purchasePath + "ibplus/users/#/login";
	// Sections of the logged-in screen (GET): upper-case language, card level.
	public static final String URL_CARDS = URLConstants.purchasePath + "ibplus/cards?lang=#&level=#";
	// Beneficiaries of the session's account (POST).
	public static final String URL_BENEFICIARIES = URLConstants.purchasePath + "ibplus/beneficiaries";
	// Credit cards of the session's account (POST).
	public static final String URL_CREDITSCARD = URLConstants.purchasePath + "ibplus/creditcards";
	// Avios movements of the session's account (POST).
	public static final String URL_MOVEMENTS = URLConstants.purchasePath + "ibplus/movements";

}
