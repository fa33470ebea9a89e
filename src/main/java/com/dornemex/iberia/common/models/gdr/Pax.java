/*
 * Carries one passenger as a serializable mutable bean. It holds an index, name fields,
 * frequent-flyer company and number, a ticket number, wheelchair details, and blind or deaf
 * assistance flags with their dog-guide statuses. The boolean flags are primitives, so an unset
 * flag reads as false, while every String field reads as null until set. No field is validated or
 * linked to another; for example, blindDogguide can be true while blind is false.
 */
package com.dornemex.iberia.common.models.gdr;

import java.io.Serializable;

public class Pax implements Serializable{
	
	 /**
	  * Version 1L must stay unchanged for earlier serialized Pax objects to deserialize. Because
	  * the value is fixed, adding or removing fields does not by itself change it.
	  */
	 private static final long serialVersionUID = 1L;
		
	 /**
	  * Primitive int, so it is 0 when never set. Nothing here ensures that indexes are unique
	  * across passengers.
	  */
	 private int index;
	 
	 private String name;
	
	 private String surname;
	
	 /**
	  * Stored alongside name and surname, with no check that either of those is set.
	  */
	 private String infantName;
	
	 private String frequentFlyerCompany;
	
	 private String frequentFlyerNumber;
	
	 private String numTicket;
	
	 private String wheelchairCategory;
	
	 private String wheelchairType;
	
	 /**
	  * Category, type and status are three independent strings; setting one neither sets nor
	  * clears the others.
	  */
	 private String wheelchairStatus;
	
	 private boolean blind;

	 private boolean blindDogguide;

	 /**
	  * Kept apart from the blindDogguide flag, so it can hold a value while that flag is false.
	  */
	 private String blindDogguideStatus;

	 private boolean deaf;

	 private boolean deafDogguide;

	 /**
	  * Same pattern as blindDogguideStatus: it is independent of deafDogguide and is not cleared
	  * when that flag is false.
	  */
	 private String deafDogguideStatus;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getInfantName() {
		return infantName;
	}

	public void setInfantName(String infantName) {
		this.infantName = infantName;
	}

	public String getFrequentFlyerCompany() {
		return frequentFlyerCompany;
	}

	public void setFrequentFlyerCompany(String frequentFlyerCompany) {
		this.frequentFlyerCompany = frequentFlyerCompany;
	}

	public String getFrequentFlyerNumber() {
		return frequentFlyerNumber;
	}

	public void setFrequentFlyerNumber(String frequentFlyerNumber) {
		this.frequentFlyerNumber = frequentFlyerNumber;
	}

	public String getNumTicket() {
		return numTicket;
	}

	public void setNumTicket(String numTicket) {
		this.numTicket = numTicket;
	}

	public String getWheelchairCategory() {
		return wheelchairCategory;
	}

	public void setWheelchairCategory(String wheelchairCategory) {
		this.wheelchairCategory = wheelchairCategory;
	}

	public String getWheelchairType() {
		return wheelchairType;
	}

	public void setWheelchairType(String wheelchairType) {
		this.wheelchairType = wheelchairType;
	}

	public String getWheelchairStatus() {
		return wheelchairStatus;
	}

	public void setWheelchairStatus(String wheelchairStatus) {
		this.wheelchairStatus = wheelchairStatus;
	}

	public boolean isBlind() {
		return blind;
	}

	public void setBlind(boolean blind) {
		this.blind = blind;
	}

	public boolean isBlindDogguide() {
		return blindDogguide;
	}

	public void setBlindDogguide(boolean blindDogguide) {
		this.blindDogguide = blindDogguide;
	}

	public String getBlindDogguideStatus() {
		return blindDogguideStatus;
	}

	public void setBlindDogguideStatus(String blindDogguideStatus) {
		this.blindDogguideStatus = blindDogguideStatus;
	}

	public boolean isDeaf() {
		return deaf;
	}

	public void setDeaf(boolean deaf) {
		this.deaf = deaf;
	}

	public boolean isDeafDogguide() {
		return deafDogguide;
	}

	public void setDeafDogguide(boolean deafDogguide) {
		this.deafDogguide = deafDogguide;
	}

	public String getDeafDogguideStatus() {
		return deafDogguideStatus;
	}

	public void setDeafDogguideStatus(String deafDogguideStatus) {
		this.deafDogguideStatus = deafDogguideStatus;
	}
	 
}
