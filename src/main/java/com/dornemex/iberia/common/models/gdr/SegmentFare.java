/*
 * Describes one flight leg within a FlightFare. It holds carrier and flight number, departure and
 * arrival city, airport and terminal strings with Long times, equipment, timing, a baggage
 * allowance and a date. Every field is an object type, so a new instance has all fields null, and
 * the accessors neither validate nor derive any value.
 */
package com.dornemex.iberia.common.models.gdr;

public class SegmentFare {
	
	private String airlineId;
	
	private String flightNumber;
	
	private String carrierDescription;
	
	/**
	 * Long wrapper like endTime and date. The class applies no unit or zone, and a null passed in
	 * is stored as it is.
	 */
	private Long beginTime;

	private String beginCity;

	private String beginCityCode;
	
	private String beginAirport;
	
	private String beginAirportCode;

	private String beginTerminalAirport;

	private Long endTime;

	private String endCity;
	
	private String endCityCode;

	private String endAirport;
	
	/**
	 * Unlike Segment, this class has only this one arrival airport code field.
	 */
	private String endAirportCode;

	private String endTerminalAirport;

	private String equipment;
	
	/**
	 * Stored as a String, separately from the Long times, with no parsing here.
	 */
	private String timing;
	
	/**
	 * Integer rather than int, so null can mark an allowance that was never provided while 0 stays
	 * a real value. Unboxing a null from here into an int throws NullPointerException.
	 */
	private Integer baggageAllowance;
	
	/**
	 * Independent of beginTime and endTime; no check ties the three values together.
	 */
	private Long date;

	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public String getAirlineId() {
		return airlineId;
	}

	public void setAirlineId(String airlineId) {
		this.airlineId = airlineId;
	}

	public String getFlightNumber() {
		return flightNumber;
	}

	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
	}

	public String getCarrierDescription() {
		return carrierDescription;
	}

	public void setCarrierDescription(String carrierDescription) {
		this.carrierDescription = carrierDescription;
	}

	public Long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Long beginTime) {
		this.beginTime = beginTime;
	}

	public String getBeginCity() {
		return beginCity;
	}

	public void setBeginCity(String beginCity) {
		this.beginCity = beginCity;
	}

	public String getBeginCityCode() {
		return beginCityCode;
	}

	public void setBeginCityCode(String beginCityCode) {
		this.beginCityCode = beginCityCode;
	}

	public String getBeginAirport() {
		return beginAirport;
	}

	public void setBeginAirport(String beginAirport) {
		this.beginAirport = beginAirport;
	}

	public String getBeginAirportCode() {
		return beginAirportCode;
	}

	public void setBeginAirportCode(String beginAirportCode) {
		this.beginAirportCode = beginAirportCode;
	}

	public String getBeginTerminalAirport() {
		return beginTerminalAirport;
	}

	public void setBeginTerminalAirport(String beginTerminalAirport) {
		this.beginTerminalAirport = beginTerminalAirport;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public String getEndCity() {
		return endCity;
	}

	public void setEndCity(String endCity) {
		this.endCity = endCity;
	}

	public String getEndCityCode() {
		return endCityCode;
	}

	public void setEndCityCode(String endCityCode) {
		this.endCityCode = endCityCode;
	}

	public String getEndAirport() {
		return endAirport;
	}

	public void setEndAirport(String endAirport) {
		this.endAirport = endAirport;
	}
	
	public String getEndAirportCode() {
		return endAirportCode;
	}

	public void setEndAirportCode(String endAirportCode) {
		this.endAirportCode = endAirportCode;
	}

	public String getEndTerminalAirport() {
		return endTerminalAirport;
	}

	public void setEndTerminalAirport(String endTerminalAirport) {
		this.endTerminalAirport = endTerminalAirport;
	}

	public String getEquipment() {
		return equipment;
	}

	public void setEquipment(String equipment) {
		this.equipment = equipment;
	}

	public String getTiming() {
		return timing;
	}

	public void setTiming(String timing) {
		this.timing = timing;
	}

	/**
	 * Returns the boxed value, which may be null, so callers doing arithmetic must check for null
	 * first.
	 */
	public Integer getBaggageAllowance() {
		return baggageAllowance;
	}

	public void setBaggageAllowance(Integer baggageAllowance) {
		this.baggageAllowance = baggageAllowance;
	}

}
