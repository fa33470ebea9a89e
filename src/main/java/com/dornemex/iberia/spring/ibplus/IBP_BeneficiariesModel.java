package com.dornemex.iberia.spring.ibplus;

import java.io.Serializable;

/**
 * A beneficiary registered in the user's account, as listed under "response.beneficiaries". It
 * travels inside IBP_LoginModel to the wallet screen.
 */
public class IBP_BeneficiariesModel implements Serializable {

	/**
	 * Keep fixed: instances are serialized inside IBP_LoginModel.
	 */
	private static final long serialVersionUID = -4170861290237410928L;

	private String name;
	private String surname;
	private String secondSurname;
	private String fqtv;
}
