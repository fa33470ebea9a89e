/*
 * Serializable model of one fare in an availability result, holding its family, its name and the
 * list of flights offered under it; Availability keeps one list of these per leg.
 */
package com.daltator.iberia.models.booking;

import java.io.Serializable;
import java.util.List;

public class AvailabilityFare implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fareFamily;
	private String fareName;
	private List<FlightAvailabilityIOS> flights;

	public String getFareFamily() {
		return fareFamily;
	}

	public void setFareFamily(String fareFamily) {
		this.fareFamily = fareFamily;
	}

	public String getFareName() {
		return fareName;
	}

	public void setFareName(String fareName) {
		this.fareName = fareName;
	}

	public List<FlightAvailabilityIOS> getFlights() {
		return flights;
	}

	public void setFlights(List<FlightAvailabilityIOS> flights) {
		this.flights = flights;
	}

}
