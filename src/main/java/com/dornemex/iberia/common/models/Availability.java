/*
 * Holds the result of an availability query: a currency, the fares offered for the outward and
 * return legs, and the flight marked best choice for each leg. The setters store the given
 * references, so the lists are shared with whoever passed them in.
 */
package com.dornemex.iberia.common.models;

import java.util.ArrayList;

/**
 * Class with the availability data of a flight
 * 
 * 
 *
 */
public class Availability {

	private Currency currency;

	private ArrayList<Fare> outwardFares;

	private ArrayList<Fare> returnFares;

	private FlightAvail outwardFlightBestChoice;

	private FlightAvail returnFlightBestChoice;
	
	/**
	 * Package-private, with no modifier, so classes in this package can read or write it without
	 * the accessors.
	 */
	boolean bestChoice;

	public FlightAvail getReturnFlightBestChoice() {
		return returnFlightBestChoice;
	}

	public void setReturnFlightBestChoice(FlightAvail returnFlightBestChoice) {
		this.returnFlightBestChoice = returnFlightBestChoice;
	}

	public FlightAvail getOutwardFlightBestChoice() {
		return outwardFlightBestChoice;
	}

	public void setOutwardFlightBestChoice(FlightAvail outwardFlightBestChoice) {
		this.outwardFlightBestChoice = outwardFlightBestChoice;
	}

	public ArrayList<Fare> getOutwardFares() {
		return outwardFares;
	}

	public void setOutwardFares(ArrayList<Fare> outwardFares) {
		this.outwardFares = outwardFares;
	}

	public ArrayList<Fare> getReturnFares() {
		return returnFares;
	}

	public void setReturnFares(ArrayList<Fare> returnFares) {
		this.returnFares = returnFares;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public boolean isBestChoice() {
		return bestChoice;
	}

	public void setBestChoice(boolean bestChoice) {
		this.bestChoice = bestChoice;
	}

}
