package com.dornemex.iberia.spring.ibplus;

import java.io.Serializable;

/**
 * A payment card stored in the user's account, as listed under "response.cards". It travels
 * inside IBP_LoginModel to the wallet screen.
 */
public class IBP_CreditCardModel implements Serializable {

	/**
	 * Keep fixed: instances are serialized inside IBP_LoginModel.
	 */
	private static final long serialVersionUID = 2741395712862239051L;

	private String type;
	private String number;
	private String holder;
	private String expirationDate;
}
