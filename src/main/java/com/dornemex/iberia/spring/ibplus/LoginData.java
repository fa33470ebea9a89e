/*
 * Plain serializable holder for a user's profile: card flags and counters plus name, contact and
 * session strings, each with a getter and a setter. IBP_LoginModel wraps one and forwards its own
 * getters and setters here. It builds that object through the copy constructor, so the singleton
 * never shares a LoginData with the code that supplied it.
 */
package com.dornemex.iberia.spring.ibplus;

import java.io.Serializable;

/**
 * No field is validated; any int, including negatives, and any String, including null, is stored
 * as given.
 */
public class LoginData implements Serializable{
	
	private static final long serialVersionUID = -2393003740593473830L;
	private boolean infantCard;
	private int cardLevel;
	private int points;
	private int type_currency;
	private String surname;
	private String gender;
	private String name;
	private String phone;
	private String phonePrefix;
	private String randomSessionId;
	private String fqtv_ib;
	private String email;
	
	/**
	 * Leaves every String null, each int 0 and infantCard false; the copy constructor also leaves
	 * null source strings at this null default.
	 */
	public LoginData(){}
	
	/**
	 * Each argument is assigned unchanged, and the argument order follows the field order, so
	 * phonePrefix comes between phone and randomSessionId.
	 */
	public LoginData(boolean infantCard, int cardLevel, int points,
			int type_currency, String surname, String gender, String name,
			String phone, String phonePrefix, String randomSessionId,
			String fqtv_ib, String email) {

		this.infantCard = infantCard;
		this.cardLevel = cardLevel;
		this.points = points;
		this.type_currency = type_currency;
		this.surname = surname;
		this.gender = gender;
		this.name = name;
		this.phone = phone;
		this.phonePrefix = phonePrefix;
		this.randomSessionId = randomSessionId;
		this.fqtv_ib = fqtv_ib;
		this.email = email;
	}
	
	
	//Copy constructor
	public LoginData(LoginData other){
		// Primitives are copied by value; a null other throws NullPointerException here.
		this.infantCard = other.infantCard;
		this.cardLevel = other.cardLevel;
		this.points = other.points;
		this.type_currency = other.type_currency;
		
		// A null string is skipped and stays null; new String gives this object its own String
		// instance with the same characters.
		if(other.surname != null)
			this.surname = new String(other.surname);
		
		if(other.gender != null)
			this.gender = new String(other.gender);
		
		if(other.name != null)
			this.name = new String(other.name);
		
		if(other.phone != null)
			this.phone = new String(other.phone);
		
		if(other.phonePrefix != null)
			this.phonePrefix = new String(other.phonePrefix);
		
		if(other.randomSessionId != null)
			this.randomSessionId = new String(other.randomSessionId);
		
		if(other.fqtv_ib != null)
			this.fqtv_ib = new String(other.fqtv_ib);
		
		if(other.email != null)
			this.email = new String(other.email);
	}

	public boolean isInfantCard() {
		return infantCard;
	}

	public void setInfantCard(boolean infantCard) {
		this.infantCard = infantCard;
	}

	public int getCardLevel() {
		return cardLevel;
	}

	public void setCardLevel(int cardLevel) {
		this.cardLevel = cardLevel;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getType_currency() {
		return type_currency;
	}

	public void setType_currency(int type_currency) {
		this.type_currency = type_currency;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRandomSessionId() {
		return randomSessionId;
	}

	public void setRandomSessionId(String randomSessionId) {
		this.randomSessionId = randomSessionId;
	}

	public String getFqtv_ib() {
		return fqtv_ib;
	}

	/**
	 * IBP_LoginModel.initialize calls this right after copying, so the fqtv_ib passed there
	 * replaces the copied one.
	 */
	public void setFqtv_ib(String fqtv_ib) {
		this.fqtv_ib = fqtv_ib;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * IBP_LoginModel reads email and phonePrefix but has no setters for them, so they change only
	 * here or through the constructors.
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhonePrefix() {
		return phonePrefix;
	}

	public void setPhonePrefix(String phonePrefix) {
		this.phonePrefix = phonePrefix;
	}
}
