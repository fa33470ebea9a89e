package com.solvalio.android;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Package private ordered map of pending requests, keyed by request id.
 */
class eMMaPendingRequests implements Serializable {
	//Class is serializable
	private static final long serialVersionUID = 1L;
	/**
	 * Parallel lists: index i in keys pairs with index i in values, so every change must update
	 * both.
	 */
	private ArrayList<String> keys = new ArrayList<String>();
	private ArrayList<eMMaRequestDetails> values = new ArrayList<eMMaRequestDetails>();
	
	int size() {
		return keys.size();
	}
	
	boolean containsKey(String key) {
		return keys.contains(key);
	}
	
	eMMaRequestDetails get(String k) {
		int i = keys.indexOf(k);
		return (i == -1) ? null : values.get(i);
	}
	
	/**
	 * Appends without checking for an existing key. With duplicate keys, get and removeKey act on
	 * the first one.
	 */
	void put(String k, eMMaRequestDetails v) {
			keys.add(k);
			values.add(v);
	}
	
	//Remove a request from the list using the request id.
	void removeKey(String k) {
		int i = keys.indexOf(k);
		if (i >= 0) {
			keys.remove(i);
			values.remove(i);
		}
	}
	
	//Remove a request from the list using the body of the request.
	void removeValue(eMMaRequestDetails v) {
		// indexOf matches using eMMaRequestDetails.equals.
		int i = values.indexOf(v);
		if (i < 0) {
			return;
		} else {
			keys.remove(i);
			values.remove(i);
		}
	}
	
	/**
	 * Returns the live list. Adding or removing through it breaks the pairing with keys.
	 */
	ArrayList<eMMaRequestDetails> requests() {
		return values;
	}
	
	void clear() {
		keys.clear();
		values.clear();
	}
}
