/*
 * Groups the FlightAvail options sold under one fare, identified by a fare name and a fare family;
 * plain fields with accessors and no checks.
 */
package com.dornemex.iberia.common.models;

import java.util.ArrayList;

/**
 * Class with resume availibillty
 * 
 * 
 *
 */
public class Fare {

	/**
	 * Null until setFlights is called.
	 */
	private ArrayList<FlightAvail> flights;

	private String fareName;

	private String fareFamily;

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

	public ArrayList<FlightAvail> getFlights() {
		return flights;
	}

	public void setFlights(ArrayList<FlightAvail> flights) {
		this.flights = flights;
	}
}
