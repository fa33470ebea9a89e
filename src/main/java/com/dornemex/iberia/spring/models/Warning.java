package com.dornemex.iberia.spring.models;

import java.io.Serializable;

/**
 * Notice sent by the app wall server with the app list or with an open request: its type
 * ("modal", "popup", "internal_ok", "app_ok"...) tells HomeActivity what to do with the text and
 * the url. An empty one (no type) is no notice.
 */
public class Warning implements Serializable {

	/**
	 * Keep this value: changing it makes Warnings serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 3372620117355434129L;

	/**
	 * Null means no notice; check it before using text or url.
	 */
	private String type;
	private String text;
	private String url;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
