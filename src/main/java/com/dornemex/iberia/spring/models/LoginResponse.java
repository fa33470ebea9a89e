package com.dornemex.iberia.spring.models;

import com.dornemex.iberia.spring.ibplus.LoginData;

/**
 * Answer of the account login: the user's data under "response".
 */
public class LoginResponse {

	private LoginData response;

	public LoginData getResponse() {
		// Null if the body held no "response" object.
		return response;
	}
}
