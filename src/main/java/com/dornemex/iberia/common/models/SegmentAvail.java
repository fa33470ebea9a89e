/*
 * Serializable description of one segment of an available flight: the airline, flight number and
 * carrier description, and begin and end times. It also holds the airport and city at each end,
 * each as a name and a code, and a timing string. Each field is set and read through plain
 * accessors with no checks or derived values.
 */
package com.dornemex.iberia.common.models;

import java.io.Serializable;

/**
 * Class to represent segment of a flight availability
 * 
 * 
 *
 */
public class SegmentAvail implements Serializable {

	/**
	 * Instances written with a different value fail to deserialize, so change it only when the
	 * stored form is meant to become incompatible.
	 */
	private static final long serialVersionUID = -9041280805866579029L;

	private String airlineId;

	/**
	 * Boxed Long, so it is null until set; unboxing a null value into a long throws
	 * NullPointerException.
	 */
	private Long beginTime;

	private Long endTime;

	private String flightNumber;

	private String carrierDescription;

	private String beginAirport;

	/**
	 * Each end has both a name and a code; getters return whatever was set, or null.
	 */
	private String beginAirportCode;
	
	private String beginCity;
	
	private String beginCityCode;

	private String endAirport;

	private String endAirportCode;
	
	private String endCity;
	
	private String endCityCode;
	
	/**
	 * Held as text and not computed from beginTime and endTime, so it can disagree with them if
	 * set separately.
	 */
	private String timing;

	public String getAirlineId() {
		return airlineId;
	}

	public void setAirlineId(String airlineId) {
		this.airlineId = airlineId;
	}

	public Long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Long beginTime) {
		this.beginTime = beginTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public String getCarrierDescription() {
		return carrierDescription;
	}

	public void setCarrierDescription(String carrierDescription) {
		this.carrierDescription = carrierDescription;
	}

	public String getFlightNumber() {
		return flightNumber;
	}

	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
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

	public String getTiming() {
		return timing;
	}

	public void setTiming(String timing) {
		this.timing = timing;
	}


}
