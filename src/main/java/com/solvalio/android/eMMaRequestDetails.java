package com.solvalio.android;

import java.io.Serializable;
import java.util.Map;

/**
 * The Class eMMaRequestDetails.
 */
class eMMaRequestDetails implements Serializable {
		
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/** The parameters. */
	Map<String,String> parameters;
	
	/** The idws. */
	int idws;
	
	/** The response type. */
	int responseType;
	
	/** The tag. */
	int tag;
	
	/** The need to repeat. */
	boolean needToRepeat = false;		// Keeps whether the request needs to be done again
	
	/** The error type. */
	int errorType;
	
	/** The num error. */
	int numError;
	
	/** The timestamp. */
	long timestamp;
	
	/** The response. */
	String response;
	
	/**
	 * Instantiates a new eMMa request details. Constructor for the request
	 *
	 * @param parameters the parameters
	 * @param responseType the response type
	 * @param idws the idws
	 * @param tag the tag
	 */
	eMMaRequestDetails(
		Map<String,String> parameters,
		int responseType,
		int idws,
		int tag) {
		
		// The map is stored by reference, so changes the caller makes afterwards show here;
		// errorType, numError, timestamp and response keep defaults until set.
		this.parameters = parameters;
		this.idws = idws;
		this.responseType = responseType;
		this.tag = tag;
		
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Only idws and tag are printed; parameters and response are left out.
		return "Request (ID="+idws+") " +
				"" +
				"(TAG="+this.tag+")";
	}

}
