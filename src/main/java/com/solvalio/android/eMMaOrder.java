package com.solvalio.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Package-private class used to represent an e-commerce order.
 */
class eMMaOrder {
	private String orderId;
	private String customerId;
	private String totalPrice;
	private String coupon;
	private String currency;
	private ArrayList<eMMaProduct> products;
	private Map<String, String> extras;
	
	//Constructor
	eMMaOrder(String inOrderID, String inCustomerID, float inPrice, String inCoupon, Map<String, String> inExtras) {
		orderId = inOrderID;
		customerId = inCustomerID;
		// Float.toString gives 10f → "10.0" and 1.0E7f → "1.0E7", and that is the text sent.
		totalPrice = Float.toString(inPrice);
		coupon = inCoupon;
		extras = inExtras;
		// Stays "U" unless setCurrency is called.
		currency = "U";
		products = new ArrayList<eMMaProduct>();
	}
	
	//Add a product to the eMMaOrder product list.
	void addProduct(String inProdID, String inProdName, float inProdQty, float inPrice, Map<String, String> inExtras) {
		// addProduct takes quantity before price, but the constructor takes price before quantity;
		// the order is swapped here on purpose.
		eMMaProduct product = new eMMaProduct(inProdID, inProdName, inPrice, inProdQty, inExtras);
		products.add(product);
	}
	
	//Set custom currency.
	void setCurrency(String inCurrency) {
		currency = inCurrency;
	}
	
	//Get eMMaOrder as Map<String, Object> (eMMa web services parameter).
	Map<String, Object> toMap () {
		//Get products in Map<String, Object> format.
		ArrayList<JSONObject> prods = new ArrayList<JSONObject>();
		for (eMMaProduct ep : products) {
			JSONObject json = new JSONObject(ep.toMap());
			prods.add(json);
		}
		//Create global map, convert product list to JSON format.
		Map<String, Object> orderDic = new HashMap<String, Object>();
		// orderid is put even when null; customerid, the coupon and extras are left out when null.
		orderDic.put("orderid", orderId);
		if (customerId != null)
			orderDic.put("customerid", customerId);
		orderDic.put("price", totalPrice);
		orderDic.put("emma-order-currency", currency);
		// Products are always sent as a JSON array, which is empty when none were added.
		orderDic.put("products", new JSONArray(prods));
		if (coupon != null)
			orderDic.put("cupon", coupon);
		if (extras != null)
			orderDic.put("extras", new JSONObject(extras));
		return orderDic;
	}
}
