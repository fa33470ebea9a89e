/*
 * Holds one fare quote as a mutable bean. It has seven Double amounts, a card-fee flag and type,
 * per-passenger-type fare rows, the flights involved, a currency and a list of text messages.
 * Every amount is a Double wrapper, so an unset amount reads as null rather than 0, and callers
 * must check before unboxing. Setters store the given list and object references as they are, and
 * getters return those same references, so a change made through either side shows on both.
 */
package com.dornemex.iberia.common.models.gdr;

import com.dornemex.iberia.common.models.FlightAvail;

import java.io.Serializable;
import java.util.List;

public class AtcFare implements Serializable{

    /**
     * Fixed serialization version. Changing it makes previously serialized AtcFare instances fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 8565627907879555186L;
    //especifica el coste extra por el cambio de vuelo
    private Double totalNewPrice;
    //Precio en caso de querer hacer Refund
    private Double totalOldPrice;
    private Double penalty;
    private Double serviceFee;
    private Double priceToPay;
    private Double priceToPayback;
    private Double totalPrice;
    /**
     * Boolean wrapper with three states: null when never set, true, or false. Unboxing the null
     * that getCreditCardFee can return throws NullPointerException.
     */
    private Boolean creditCardFee;
    private String creditCardFeeType;
    /**
     * Each element carries its own passenger count and prices. Nothing in this class sums these
     * rows into totalPrice or any other amount.
     */
    private List<PaxTypeFare> paxTypeFare;
    private List<FlightAvail> flights;
    private GDRCurrency currency;
    private List<String> messages;

    public Double getTotalNewPrice() {
        return totalNewPrice;
    }

    public void setTotalNewPrice(Double totalNewPrice) {
        this.totalNewPrice = totalNewPrice;
    }

    public Double getTotalOldPrice() {
        return totalOldPrice;
    }

    public void setTotalOldPrice(Double totalOldPrice) {
        this.totalOldPrice = totalOldPrice;
    }

    public Double getPenalty() {
        return penalty;
    }

    public void setPenalty(Double penalty) {
        this.penalty = penalty;
    }

    public Double getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(Double serviceFee) {
        this.serviceFee = serviceFee;
    }

    public Double getPriceToPay() {
        return priceToPay;
    }

    public void setPriceToPay(Double priceToPay) {
        this.priceToPay = priceToPay;
    }

    public Double getPriceToPayback() {
        return priceToPayback;
    }

    public void setPriceToPayback(Double priceToPayback) {
        this.priceToPayback = priceToPayback;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Boolean getCreditCardFee() {
        return creditCardFee;
    }

    public void setCreditCardFee(Boolean creditCardFee) {
        this.creditCardFee = creditCardFee;
    }

    public String getCreditCardFeeType() {
        return creditCardFeeType;
    }

    public void setCreditCardFeeType(String creditCardFeeType) {
        this.creditCardFeeType = creditCardFeeType;
    }

    public List<PaxTypeFare> getPaxTypeFare() {
        return paxTypeFare;
    }

    public void setPaxTypeFare(List<PaxTypeFare> paxTypeFare) {
        this.paxTypeFare = paxTypeFare;
    }

    public List<FlightAvail> getFlights() {
        return flights;
    }

    public void setFlights(List<FlightAvail> flights) {
        this.flights = flights;
    }

    public GDRCurrency getCurrency() {
        return currency;
    }

    public void setCurrency(GDRCurrency currency) {
        this.currency = currency;
    }

    public List<String> getMessages() {
        return messages;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }
}
