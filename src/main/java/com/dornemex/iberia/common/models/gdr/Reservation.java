/*
 * Summarises one booking as a mutable bean: locator, apellido, origin and destination strings, a
 * start date, and check-in and on-hold flags. The flags are primitive booleans that default to
 * false, while startDate is a Long that stays null until set.
 */
package com.dornemex.iberia.common.models.gdr;

public class Reservation {

	private String locator;

	private String apellido;

	private String origin;

	private String destination;

	/**
	 * Held as a Long number rather than a date type. The class applies no unit or time zone, so
	 * callers must agree on what the number counts.
	 */
	private Long startDate;

	private boolean checkinAllowed;

	private boolean onhold;

	public String getLocator() {
		return locator;
	}

	public void setLocator(String locator) {
		this.locator = locator;
	}

	public String getApellido() {
		return apellido;
	}

	public void setApellido(String apellido) {
		this.apellido = apellido;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public Long getStartDate() {
		return startDate;
	}

	public void setStartDate(Long startDate) {
		this.startDate = startDate;
	}

	public boolean isCheckinAllowed() {
		return checkinAllowed;
	}

	public void setCheckinAllowed(boolean checkinAllowed) {
		this.checkinAllowed = checkinAllowed;
	}

	public boolean isOnhold() {
		return onhold;
	}

	public void setOnhold(boolean onhold) {
		this.onhold = onhold;
	}

}
