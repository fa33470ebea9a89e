package com.dornemex.iberia.spring.models;

/**
 * One avios movement of the account; the date is a Unix timestamp in seconds.
 */
public class Movement {

	/**
	 * Seconds, not milliseconds: pass it through DateFormatter.timestampUnixToJava before building
	 * a Date.
	 */
	private long date;
	private int obtainedAvios;
	private int usedAvios;
	private int elitePoints;
	private String description;
	private String partner;
	private String sector;

	public long getDate() {
		return date;
	}

	public int getObtainedAvios() {
		return obtainedAvios;
	}

	public int getUsedAvios() {
		return usedAvios;
	}

	public int getElitePoints() {
		return elitePoints;
	}

	public String getDescription() {
		return description;
	}

	public String getPartner() {
		return partner;
	}

	public String getSector() {
		return sector;
	}
}
