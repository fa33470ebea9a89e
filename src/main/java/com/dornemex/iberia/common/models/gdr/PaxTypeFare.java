/*
 * Holds the price lines for one passenger type: a description, a passenger count, and user,
 * airport tax, card fee, emission and total amounts. All amounts are primitive doubles, so an
 * unset amount reads as 0.0 and can never be null. The class never computes userTotalPrice from
 * the other amounts, so whoever fills it must keep the figures consistent.
 */
package com.dornemex.iberia.common.models.gdr;

import java.io.Serializable;

public class PaxTypeFare implements Serializable {

	/**
	 * Fixed version so that PaxTypeFare rows serialized inside an AtcFare keep deserializing.
	 * Changing it breaks reading objects serialized earlier.
	 */
	private static final long serialVersionUID = -1267293275208631193L;
	
    private String description;
    /**
     * Defaults to 0, so a row that is never given a count reads as zero passengers.
     */
    private int paxOfType;			//Número de Pax de cada tipo de precio
    private double userPrice;		//Precio Pax
    private double userAirportTaxPrice; //Precio tasas aeropuerto
    private double creditCardFee;	//Gasto cobrado
    private double cargosEmision;	//Precio emisión
    private double userTotalPrice; 	//Precio Pax + cargos
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getPaxOfType() {
		return paxOfType;
	}
	public void setPaxOfType(int paxOfType) {
		this.paxOfType = paxOfType;
	}
	public double getUserPrice() {
		return userPrice;
	}
	public void setUserPrice(double userPrice) {
		this.userPrice = userPrice;
	}
	public double getUserAirportTaxPrice() {
		return userAirportTaxPrice;
	}
	public void setUserAirportTaxPrice(double userAirportTaxPrice) {
		this.userAirportTaxPrice = userAirportTaxPrice;
	}
	public double getCreditCardFee() {
		return creditCardFee;
	}
	public void setCreditCardFee(double creditCardFee) {
		this.creditCardFee = creditCardFee;
	}
	public double getCargosEmision() {
		return cargosEmision;
	}
	public void setCargosEmision(double cargosEmision) {
		this.cargosEmision = cargosEmision;
	}
	public double getUserTotalPrice() {
		return userTotalPrice;
	}
	public void setUserTotalPrice(double userTotalPrice) {
		this.userTotalPrice = userTotalPrice;
	}
	

}
