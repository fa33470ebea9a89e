/*
 * Exposes a Reservation list and an int response code as public fields, with no accessors.
 */
package com.dornemex.iberia.common.models.gdr;

import java.util.List;

public class ResponseMmbMyTrips {

	public List<Reservation> response;
	public int responseCode;

}
