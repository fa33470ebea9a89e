package com.daltator.iberia.models.booking;

import com.dornemex.iberia.common.models.Currency;

/**
 * Currency of an availability: the same as Currency.
 */
public class CurrencyIberiaIOS extends Currency {

	/**
	 * Keep this value: changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

}
