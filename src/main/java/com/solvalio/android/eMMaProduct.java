package com.solvalio.android;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Package-private class used to represent an e-commerce product.
 */
class eMMaProduct {
	private String productId;
	private String productName;
	private String price;
	private String qty;
	Map<String, String> extras;
	
	//Constructor.
	eMMaProduct(String inProdID, String inProdName, float inPrice, float inQty, Map<String, String> inExtras) {
		productId = inProdID;
		productName = inProdName;
		// Float.toString means a quantity of 2 is sent as "2.0" and a price of 9.99f as "9.99".
		price = Float.toString(inPrice);
		qty = Float.toString(inQty);
		extras = inExtras;
	}

	//Get product in Map<String, Object> format (eMMa web services parameter).
	Map<String, Object> toMap () {
		Map<String, Object> prod = new HashMap<String, Object>();
		prod.put("product_name", productName);
		prod.put("product_id", productId);
		prod.put("quantity", qty);
		prod.put("price", price);
		// Extras are sent as a nested JSON object and only when not null.
		if (extras != null)
			prod.put("extras", new JSONObject(extras));
		return prod;
	}
}
