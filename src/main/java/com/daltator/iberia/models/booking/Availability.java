/*
 * Serializable model of a flight availability result. It holds fare lists for the outward and
 * return legs, a currency, a list of messages, and a best-choice flag with one flight for each
 * leg. The class has no logic: each getter and setter stores or returns the reference as given, so
 * callers share the same lists.
 */
package com.daltator.iberia.models.booking;

import java.io.Serializable;
import java.util.List;

public class Availability implements Serializable {
	/**
	 * Kept fixed so Java serialization matches stored instances by this value rather than by one
	 * computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private List<AvailabilityFare> outwardFares;
	private List<AvailabilityFare> returnFares;
	private CurrencyIberiaIOS currency;
	private List<String> messages;
	private boolean bestChoice;
	private FlightAvailabilityIOS outwardFlightBestChoice;
	private FlightAvailabilityIOS returnFlightBestChoice;

	public List<AvailabilityFare> getOutwardFares() {
		return outwardFares;
	}

	public void setOutwardFares(List<AvailabilityFare> outwardFares) {
		this.outwardFares = outwardFares;
	}

	public List<AvailabilityFare> getReturnFares() {
		return returnFares;
	}

	public void setReturnFares(List<AvailabilityFare> returnFares) {
		this.returnFares = returnFares;
	}

	public CurrencyIberiaIOS getCurrency() {
		return currency;
	}

	public void setCurrency(CurrencyIberiaIOS currency) {
		this.currency = currency;
	}

	public List<String> getMessages() {
		return messages;
	}

	public void setMessages(List<String> messages) {
		this.messages = messages;
	}

	public boolean isBestChoice() {
		return bestChoice;
	}

	public void setBestChoice(boolean bestChoice) {
		this.bestChoice = bestChoice;
	}

	public FlightAvailabilityIOS getOutwardFlightBestChoice() {
		return outwardFlightBestChoice;
	}

	public void setOutwardFlightBestChoice(
			FlightAvailabilityIOS outwardFlightBestChoice) {
		this.outwardFlightBestChoice = outwardFlightBestChoice;
	}

	public FlightAvailabilityIOS getReturnFlightBestChoice() {
		return returnFlightBestChoice;
	}

	public void setReturnFlightBestChoice(
			FlightAvailabilityIOS returnFlightBestChoice) {
		this.returnFlightBestChoice = returnFlightBestChoice;
	}
}
