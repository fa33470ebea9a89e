/*
 * Serializable pair of public name and url strings, with no behavior.
 */
package com.dornemex.iberia.spring.models;

import java.io.Serializable;

public class LoginCardElement implements Serializable{

	private static final long serialVersionUID = 1489678822706537565L;
	public String name;
	public String url;
}
