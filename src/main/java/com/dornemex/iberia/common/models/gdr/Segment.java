/*
 * Describes one flight leg as a mutable bean. It holds a status, carrier and flight number,
 * departure and arrival city, airport and terminal data with times, equipment, timing, a seating
 * list, a baggage allowance and a date. It matches SegmentFare field for field, except that it
 * adds status, seatingList and vendAirportCode and keeps baggageAllowance as a primitive int. Code
 * copying a SegmentFare into a Segment must therefore fill the extra fields itself and handle a
 * null Integer allowance, because unboxing it into this int throws NullPointerException.
 */
package com.dornemex.iberia.common.models.gdr;

public class Segment {
	
	/**
	 * Free-form String; no fixed set of values is enforced here.
	 */
	private String status;
	
	private String airlineId;

	private String flightNumber;
	
	private String carrierDescription;
	
	/**
	 * The times and date are Long wrappers, so each reads null until set. The class attaches no
	 * unit or time zone to them.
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
	
	private String endAirportCode;
	
	/**
	 * Separate from endAirportCode, with its own getter and setter; setting one never copies into
	 * the other.
	 */
	private String vendAirportCode;

	private String endTerminalAirport;

	private String equipment;
	
	private String timing;
	
	/**
	 * Stored as a single String; the class does no parsing of its contents.
	 */
	private String seatingList;
	
	/**
	 * Primitive int that defaults to 0, so a segment never given an allowance cannot be told apart
	 * from one with zero allowance. SegmentFare uses Integer, which can tell them apart.
	 */
	private int baggageAllowance;
	
	/**
	 * Independent of beginTime and endTime; nothing here keeps date consistent with them.
	 */
	private Long date;

	public String getSeatingList() {
		return seatingList;
	}

	public void setSeatingList(String seatingList) {
		this.seatingList = seatingList;
	}

	public String getEndAirportCode() {
		return endAirportCode;
	}

	public void setEndAirportCode(String endAirportCode) {
		this.endAirportCode = endAirportCode;
	}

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


	public String getVendAirportCode() {
		return vendAirportCode;
	}

	public void setVendAirportCode(String vendAirportCode) {
		this.vendAirportCode = vendAirportCode;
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

	public int getBaggageAllowance() {
		return baggageAllowance;
	}

	public void setBaggageAllowance(int baggageAllowance) {
		this.baggageAllowance = baggageAllowance;
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
