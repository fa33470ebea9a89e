package com.dornemex.iberia.common.models;

import java.io.Serializable;

/**
 * One flight offered in an availability or a fare. Serializable, as AtcFare is.
 */
public class FlightAvail implements Serializable {

	/**
	 * Keep this value: changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 2985719035470417127L;

}
