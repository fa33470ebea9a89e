/*
 * Serializable record of one passenger in a purchase: position index, name, surname, child flag,
 * frequent-flyer and document numbers, and ticket number. It also keeps separate infant name,
 * surname and ticket number fields. Accessors store and return values unchanged, with no
 * validation.
 */
package com.dornemex.iberia.common.models;

import java.io.Serializable;

public class PaxPurchase implements Serializable{
	/**
	 * Changing this makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -4929776654867699395L;
	/**
	 * A plain int that reads 0 until setIndex is called.
	 */
	private int index;
	private String name;
	private String surname;
	/**
	 * Defaults to false until setChild(true) is called.
	 */
	private boolean child;
	private String frequentFlyer;
	private String docNumber;
	
	private String numTicket;

	//	infant data
	private String infantName;

	/**
	 * The infant fields stay null unless set, whatever the child flag holds.
	 */
	private String infantSurname;

	private String infantNumTicket;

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

	public boolean isChild() {
		return child;
	}

	public void setChild(boolean child) {
		this.child = child;
	}

	public String getFrequentFlyer() {
		return frequentFlyer;
	}

	public void setFrequentFlyer(String frequentFlyer) {
		this.frequentFlyer = frequentFlyer;
	}

	public String getDocNumber() {
		return docNumber;
	}

	public void setDocNumber(String docNumber) {
		this.docNumber = docNumber;
	}

	public String getNumTicket() {
		return numTicket;
	}

	public void setNumTicket(String numTicket) {
		this.numTicket = numTicket;
	}

	public String getInfantName() {
		return infantName;
	}

	public void setInfantName(String infantName) {
		this.infantName = infantName;
	}

	public String getInfantSurname() {
		return infantSurname;
	}

	public void setInfantSurname(String infantSurname) {
		this.infantSurname = infantSurname;
	}

	public String getInfantNumTicket() {
		return infantNumTicket;
	}

	public void setInfantNumTicket(String infantNumTicket) {
		this.infantNumTicket = infantNumTicket;
	}
}
