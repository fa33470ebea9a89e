/*
 * Pairs a SessionObject with a LoginObject for one login. The two-argument constructor builds
 * both, initializing the session from the context and putting the pin on the login object. The
 * no-argument constructor leaves both null for the setters to fill.
 */
package com.dornemex.iberia.spring.models;

import android.content.Context;

public class LoginDataModel {

	private SessionObject sessionInObject;
	private LoginObject logInObject;
	
	public LoginDataModel(){}
	
	public LoginDataModel(String pin, Context context) {

		sessionInObject = new SessionObject();
		sessionInObject.initialize(context);
		logInObject = new LoginObject();
		logInObject.setPin(pin);
		
	}

	public SessionObject getSessionInObject() {
		return sessionInObject;
	}

	public void setSessionInObject(SessionObject sessionInObject) {
		this.sessionInObject = sessionInObject;
	}

	public LoginObject getLogInObject() {
		return logInObject;
	}

	public void setLogInObject(LoginObject logInObject) {
		this.logInObject = logInObject;
	}
	
	
}
