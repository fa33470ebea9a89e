package com.dornemex.iberia.common.models;

import com.dornemex.iberia.common.models.gdr.GDRCurrency;

/**
 * Currency of an availability: the same description as GDRCurrency.
 */
public class Currency extends GDRCurrency {

	/**
	 * Keep this value: changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = -3315049862173215866L;

}
