// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android): a tracker that sends nothing
// over the network; it keeps the fields set on it and records every hit it sends in SENT_HITS.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	/** Every hit sent by any tracker, oldest first: the tracker's set fields merged with the hit's own. */
	public static final List<Map<String, String>> SENT_HITS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private final Map<String, String> fields = new HashMap<String, String>();

	/** Sets a field sent with every later hit; a null value clears it. */
	public synchronized void set(String key, String value) {
		if (value == null)
			fields.remove(key);
		else
			fields.put(key, value);
	}

	public synchronized String get(String key) {
		return fields.get(key);
	}

	public synchronized void send(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<String, String>(fields);
		if (hit != null)
			sent.putAll(hit);
		SENT_HITS.add(sent);
	}
}
