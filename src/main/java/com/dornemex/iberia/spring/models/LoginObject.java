package com.dornemex.iberia.spring.models;

/**
 * Credential part of the login request body.
 */
public class LoginObject {

	/**
	 * No getter: the value leaves this object only when the body is serialized.
	 */
	private String pin;

	public void setPin(String pin) {
		this.pin = pin;
	}
}
