/*
 * Holds a currency as code, publicvdescription and symbol strings in a serializable bean. AtcFare
 * embeds it, so its serialVersionUID must stay fixed for serialized AtcFare objects to be read
 * back.
 */
package com.dornemex.iberia.common.models.gdr;

import java.io.Serializable;

public class GDRCurrency implements Serializable {

	private static final long serialVersionUID = 7031223741023520954L;

	private String code;

    private String publicvdescription;

    private String symbol;


	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPublicvdescription() {
		return publicvdescription;
	}

	public void setPublicvdescription(String publicvdescription) {
		this.publicvdescription = publicvdescription;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
}
