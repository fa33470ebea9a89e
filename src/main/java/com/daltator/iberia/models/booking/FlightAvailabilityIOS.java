package com.daltator.iberia.models.booking;

import com.dornemex.iberia.common.models.FlightAvail;

/**
 * One flight offered in an availability: the same as FlightAvail.
 */
public class FlightAvailabilityIOS extends FlightAvail {

	/**
	 * Keep this value: changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

}
